/*
 * Exposes the phone-call domain to the edge runtime as a lazily created singleton, forwarding each
 * domain call to the one PhoneCallSolver built in its constructor. Contacts enter the solver
 * through initEdge or restoreFromPersistData and leave through obtainPersistData. parse and
 * provide pass the query and the NLU result straight through to it, and the solver's contact names
 * also feed getNormalizeDataForAsr. Privacy clearing goes to the solver, while encrypt and decrypt
 * call the static ContactEncryptor and are not tied to the loaded contacts.
 */
package com.xiaomi.ai.domain.phonecall;

import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.domain.phonecall.util.ContactEncryptor;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.model.EdgeDomainInterface;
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

public class PhonecallAppFacade implements EdgeDomainInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(
        PhonecallAppFacade.class);

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed facade once
     * another thread has published it.
     */
    private static volatile PhonecallAppFacade instance;

    private PhoneCallSolver phoneCallSolver;

    /**
     * Building the solver can throw IOException; getInstance catches it rather than letting it
     * reach callers.
     */
    private PhonecallAppFacade() throws IOException {
        phoneCallSolver = new PhoneCallSolver();
    }

    /**
     * Double-checked locking builds the facade once. If the constructor throws, the trace is
     * printed, null is returned and the field stays null, so the next call tries to build it
     * again.
     */
    public static PhonecallAppFacade getInstance() {
        if (instance == null) {
            synchronized (PhonecallAppFacade.class) {
                if (instance == null) {
                    try {
                        PhonecallAppFacade instance_tmp = new PhonecallAppFacade();
                        instance = instance_tmp;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return instance;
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
     * Thin wrappers over the static ContactEncryptor; key, padding and cipher exceptions reach the
     * caller unchanged.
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
     * Cleans contact names for speech recognition by deleting every character outside the CJK
     * range U+4E00–U+9FA5, ASCII letters and digits, so "Mom (work) 2" becomes "Momwork2". Order
     * and duplicates are kept, a name made only of removed characters yields an empty string, and
     * env is not used.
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

    /**
     * Returns true only when data is a JSONObject and the solver returns a non-negative value; any
     * other object, null, or a JSONException (which is logged) gives false.
     */
    @Override
    public boolean initEdge(Object data) {
        JSONObject contactsRequest =
            (data instanceof JSONObject) ? (JSONObject) data : null;

        if (contactsRequest != null) {
            try {
                return phoneCallSolver.initContacts(contactsRequest) >= 0;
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

    @Override
    public JSONObject parse(String query, EdgeRequestEnv env) {
        return phoneCallSolver.parse(query, env);
    }

    @Override
    public EdgeAnswerResult provide(JSONObject requestJson, JSONObject nluIntent,
        EdgeRequestEnv requestEnv) {
        return phoneCallSolver.provide(requestJson, nluIntent, requestEnv);
    }

    @Override
    public boolean restoreFromPersistData(Object persistedData) {
        return phoneCallSolver.restoreFromPersistData(persistedData);
    }
}
