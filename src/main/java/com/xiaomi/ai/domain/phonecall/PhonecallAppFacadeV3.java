/*
 * Exposes the phone-call domain to the newer edge API, through EdgeDomainAbstract, as a lazily
 * created singleton that forwards work to its own PhoneCallSolver. It departs from the older
 * facade in three places: parse and provide use the solver's 3.0 entry points, provide receives
 * the NLU result as a list of Instruction objects, and privacy can also be cleared from an
 * Instruction into a Context. Contact loading, persistence, ASR name cleaning and the
 * ContactEncryptor wrappers work the same way, and initEdge also logs the solver's result.
 */
package com.xiaomi.ai.domain.phonecall;

import com.xiaomi.ai.api.common.Context;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.domain.phonecall.util.ContactEncryptor;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeDomainAbstract;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhonecallAppFacadeV3 extends EdgeDomainAbstract {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(PhonecallAppFacadeV3.class);

    /**
     * Volatile so that the unlocked check in getInstance only ever sees a facade whose constructor
     * has finished.
     */
    private static volatile PhonecallAppFacadeV3 instance;

    private PhoneCallSolver phoneCallSolver;

    private PhonecallAppFacadeV3() throws IOException {
        phoneCallSolver = new PhoneCallSolver();
    }

    /**
     * Builds the facade once under the class lock. A failing constructor prints its trace and
     * leaves the field null, so this returns null and the next call retries.
     */
    public static PhonecallAppFacadeV3 getInstance() {
        if (instance == null) {
            synchronized (PhonecallAppFacadeV3.class) {
                if (instance == null) {
                    try {
                        PhonecallAppFacadeV3 instance_tmp = new PhonecallAppFacadeV3();
                        instance = instance_tmp;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Instruction-based privacy clearing, offered only by this facade; it returns the API Context
     * type instead of JSON.
     */
    public Context clearPrivacyInfo(Instruction ins) {
        return phoneCallSolver.clearPrivacyInfo(ins);
    }

    public JSONArray clearPrivacyInfo(JSONArray contacts)
            throws JSONException {
        return phoneCallSolver.clearPrivacyInfo(contacts);
    }

    public JSONObject clearPrivacyInfo(JSONObject contactsRequest)
            throws JSONException {
        return phoneCallSolver.clearPrivacyInfo(contactsRequest);
    }

    /**
     * Delegates straight to ContactEncryptor without touching the solver; cipher, key and padding
     * exceptions propagate to the caller.
     */
    public String decrypt(String text, String speaker,
                          String realCaller)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return ContactEncryptor.decrypt(text, speaker, realCaller);
    }

    public String encrypt(String text, String speaker,
                          String realCaller)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return ContactEncryptor.encrypt(text, speaker, realCaller);
    }

    @Override
    public String getDomain() {
        return phoneCallSolver.getDomain();
    }

    /**
     * Strips each contact name down to CJK characters in U+4E00–U+9FA5, ASCII letters and digits,
     * e.g. "Mom (work) 2" becomes "Momwork2". Order and duplicates are kept, and env is ignored.
     */
    @Override
    public List<String> getNormalizeDataForAsr(EdgeRequestEnv env) {

        List<String> contactNames = phoneCallSolver.getContactNames();
        List<String> formattedContactNames = new ArrayList<String>();

        for (String contactName : contactNames) {
            formattedContactNames.add(
                    contactName.replaceAll("[^\u4E00-\u9FA5a-zA-Z0-9]", ""));
        }

        return formattedContactNames;
    }

    @Override
    public boolean initEdge(Object data) {
        JSONObject contactsRequest =
                (data instanceof JSONObject) ? (JSONObject) data : null;

        if (contactsRequest != null) {
            try {
                // The solver's return value is logged as the contact count; a negative value makes
                // initEdge return false, as does a JSONException or a data object that is not a
                // JSONObject.
                int res = phoneCallSolver.initContacts(contactsRequest);
                LOGGER.info("contacts number is " + res);
                return res >= 0;
            } catch (JSONException e) {
                LOGGER.error("init edge occur exception: {}", e);
            }

        }

        return false;
    }

    @Override
    public List<Contact> obtainPersistData() {
        return phoneCallSolver.obtainPersistData();
    }

    /**
     * Routes to parseFor3_0 instead of parse, one of the two calls that differ from the older
     * facade.
     */
    @Override
    public JSONObject parse(String query, EdgeRequestEnv env) {
        return phoneCallSolver.parseFor3_0(query, env);
    }

    /**
     * Takes the NLU result as a list of Instructions and hands it, with the raw request JSON and
     * environment, to provideFor3_0.
     */
    @Override
    public EdgeAnswerResult provide(JSONObject requestJson, List<Instruction> nluIntent,
                                    EdgeRequestEnv requestEnv) {

        return phoneCallSolver.provideFor3_0(requestJson, nluIntent, requestEnv);
    }

    @Override
    public boolean restoreFromPersistData(Object persistedData) {
        return phoneCallSolver.restoreFromPersistData(persistedData);
    }
}
