/*
 * Drives the phone-call domain end to end through the singleton facade: each test turns a spoken
 * query into an intention, then turns that intention into answer instructions, and checks the
 * contact or number in the call or which other instructions appear. The model is rebuilt from
 * CONTACTS before every test, so a test that loads other contacts affects only itself. Both steps
 * read one shared request environment, so a test can set device status or a previous answer's
 * context between queries.
 */
package com.xiaomi.ai.domain.phonecall;

import static com.xiaomi.ai.edge.EdgeNluFacadeTest.find;
import static com.xiaomi.ai.edge.EdgeNluFacadeTest.initData;
import static com.xiaomi.ai.edge.EdgeNluFacadeTest.phoneAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.edge.EdgeNluFacade;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** How the phone-call domain finds whom to call: the rules its answers rest on. */
public class PhoneCallRulesTest {
    /**
     * Four contacts: one with a nickname, two whose names differ only in a character of the same
     * sound, and one named by a kinship word; each has a single number of the same type.
     */
    private static final String[] CONTACTS = {
        "{\"user_id\":\"1\",\"name\":\"张三\",\"nick_name\":\"老张\",\"phone_list\":[{\"number\":\"13800000001\",\"type\":2}]}",
        "{\"user_id\":\"2\",\"name\":\"王伟\",\"phone_list\":[{\"number\":\"13800000002\",\"type\":2}]}",
        "{\"user_id\":\"3\",\"name\":\"王薇\",\"phone_list\":[{\"number\":\"13800000003\",\"type\":2}]}",
        "{\"user_id\":\"4\",\"name\":\"妈妈\",\"phone_list\":[{\"number\":\"13800000004\",\"type\":2}]}"};

    /**
     * Made afresh before each test, because tests write into its context.
     */
    private EdgeRequestEnv env;

    @Before
    public void load() throws Exception {
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(CONTACTS), null));
        env = new EdgeRequestEnv();
    }

    private JSONObject intention(String query) throws Exception {
        return EdgeNluFacade.getInstance().solveIntention(new JSONObject().put("query", query).put("confidence", 0.9), env);
    }

    private Phone.Contact called(List<Instruction> answer) {
        Instruction call = find(answer, "Phone.MakeCall");
        // Fails with the whole answer in the message when it holds no call, not with a null
        // dereference.
        assertNotNull("no call in " + answer, call);
        return ((Phone.MakeCall) call.getPayload()).getContact().get();
    }

    @Test
    public void namesMatchByPinyinNicknameAndKinshipWord() throws Exception {
        assertEquals("张三", called(phoneAnswer(intention("打电话给张珊"), env)).getName());
        assertEquals("张三", called(phoneAnswer(intention("打电话给老张"), env)).getName());
        assertEquals("13800000004", called(phoneAnswer(intention("给老妈打电话"), env)).getNumber());
    }

    @Test
    public void anEmergencyNumberIsCalledWithoutTheUnlockCheck() throws Exception {
        // With a device status present, an ordinary call carries a CheckScreenUnlocked instruction
        // but a call to 110 does not.
        env.getContext().setDeviceStatus(new JSONObject());
        List<Instruction> emergency = phoneAnswer(intention("拨打110"), env);
        assertEquals("110", called(emergency).getNumber());
        assertNull(find(emergency, "System.CheckScreenUnlocked"));

        assertNotNull(find(phoneAnswer(intention("打电话给张三"), env), "System.CheckScreenUnlocked"));
    }

    @Test
    public void aNumberHeardWithAHomophoneOfTwoIsDialled() throws Exception {
        // Read digit by digit: 幺 is 1, then 3 and 8, seven 零, and 儿 heard as 2, giving
        // 13800000002, the second contact's number.
        assertEquals("13800000002", called(phoneAnswer(intention("拨打幺三八零零零零零零零儿"), env)).getNumber());
    }

    @Test
    public void blacklistedSayingsAreNoPhoneCall() throws Exception {
        JSONObject intention = intention("电话没电了");
        assertTrue(intention == null || !"phonecall".equals(intention.optString("domain")));
    }

    @Test
    public void twoSimilarContactsAreOfferedAndTheChosenOneIsCalled() throws Exception {
        List<Instruction> first = phoneAnswer(intention("打电话给王伟"), env);
        assertNull(find(first, "Phone.MakeCall"));
        Phone.ShowContacts offered = (Phone.ShowContacts) find(first, "Phone.ShowContacts").getPayload();
        assertEquals(2, offered.getContacts().size());

        // Storing the first answer's auxiliary intention as context lets the ordinal 第二个 pick the
        // offered contact at index 1; without it the query has nothing to refer to.
        env.getContext().setLastAuxiliaryIntentionOfPhone(find(first, "Nlp.AuxiliaryIntention"));
        assertEquals(offered.getContacts().get(1).getName(), called(phoneAnswer(intention("第二个"), env)).getName());
    }

    @Test
    public void theTaggedNumberTwoSimilarContactsShareIsCalled() throws Exception {
        assertTrue(EdgeNluFacade.getInstance().loadModelByData(initData(
                "{\"user_id\":\"2\",\"name\":\"王伟\",\"phone_list\":[{\"number\":\"13800000002\",\"type\":2},{\"number\":\"01088880000\",\"type\":1}]}",
                "{\"user_id\":\"3\",\"name\":\"王薇\",\"phone_list\":[{\"number\":\"13800000003\",\"type\":2},{\"number\":\"01088880000\",\"type\":1}]}"), null));
        // The spoken name fits both contacts, but the word for home selects the number they share,
        // so a call is made instead of a choice being offered.
        assertEquals("01088880000", called(phoneAnswer(intention("打电话给王为家里"), env)).getNumber());
    }

    @Test
    public void restoredContactsAreFoundAgain() throws Exception {
        PhonecallAppFacadeV3 facade = PhonecallAppFacadeV3.getInstance();
        // Copied into a list the test owns before initEdge replaces the contacts with an empty
        // list.
        List<Contact> saved = new ArrayList<>(facade.obtainPersistData());
        assertTrue(facade.initEdge(new JSONObject("{\"contacts\":[]}")));
        // The empty reload removes the name from the recognizer's words; restoring the saved
        // contacts puts it back and makes it callable again.
        assertFalse(facade.getNormalizeDataForAsr(env).contains("张三"));

        assertTrue(facade.restoreFromPersistData(saved));
        assertTrue(facade.getNormalizeDataForAsr(env).contains("张三"));
        assertEquals("13800000001", called(phoneAnswer(intention("打电话给张三"), env)).getNumber());
    }
}
