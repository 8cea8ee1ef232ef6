/*
 * Loads contacts either from a JSON object or from a delimited label string, then indexes them
 * three ways: by whole-name pinyin, by per-character pinyin, and by phone number. Both init paths
 * clear all state first, fill the contact list, and then call buildIndex. Because buildIndex only
 * adds to the maps, the clear step is what keeps old entries out. The lookup methods return the
 * internal sets and maps themselves, or null when a pinyin key is absent.
 */
package com.xiaomi.ai.domain.phonecall.contact;

import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactData {

  /**
   * Held by reference. The list constructor stores the caller's list, and clear() later empties
   * that same list.
   */
  private List<Contact> contacts = new ArrayList<Contact>();
  /**
   * Keys are the lowercased, undelimited pinyin of each name variant. Lookups do not lowercase
   * their key, so callers must pass lowercase text.
   */
  private Map<String, Set<Contact>> namePinyinMap = new HashMap<String, Set<Contact>>();
  private Map<String, Set<Contact>> unigramPinyinMap = new HashMap<String, Set<Contact>>();
  /**
   * A number shared by two contacts maps to whichever contact is indexed last, because put
   * overwrites the earlier entry.
   */
  private Map<String, Contact> numberContactMap = new HashMap<>();

  public ContactData() {
  }

  public ContactData(List<Contact> contacts) {
    this.contacts = contacts;
    buildIndex();
  }

  private void addPinyinMap(String name,
                            Map<String, Set<Contact>> pinyinMap,
                            Boolean is_zh,
                            Contact contact) {
    for (ZhStringPinyinUtils.PinyinResult pinyinResult : ZhStringPinyinUtils.getInstance()
        .translateChinese2Pinyins(name, is_zh)) {
      String key = pinyinResult.getPinyinNoDelimiter();
      if (!pinyinMap.containsKey(key)) {
        pinyinMap.put(key, new HashSet<Contact>());
      }
      pinyinMap.get(key).add(contact);
    }
  }

  /**
   * Assumes the maps are empty or freshly cleared. It never removes entries, so a second call
   * without clear() only adds to the maps, and the sets keep duplicates out.
   */
  private void buildIndex() {
    // name pinyin map
    for (Contact contact: contacts) {
      for (Contact.PinyinItem pinyinItme: contact.getPinyinItems()) {
        String key = pinyinItme.getPinyinResult().getPinyinNoDelimiter().toLowerCase();
        if (!namePinyinMap.containsKey(key)) {
          namePinyinMap.put(key, new HashSet<Contact>());
        }
        namePinyinMap.get(key).add(contact);
      }
    }

    // unigram pinyin map
    for (Contact contact: contacts) {
      for (Contact.PinyinItem pinyinItme: contact.getPinyinItems()) {
        for (String pinyin: pinyinItme.getPinyinResult().getZhCharPinyinsNoDelimiter()) {
          String key = pinyin.toLowerCase();
          if (!unigramPinyinMap.containsKey(key)) {
            unigramPinyinMap.put(key, new HashSet<Contact>());
          }
          unigramPinyinMap.get(key).add(contact);
        }
      }
    }

    // number_contact_map
    for (Contact contact : contacts) {
      for (PhoneItem phoneItem : contact.getPhoneItems()) {
        numberContactMap.put(phoneItem.getNumber(), contact);
      }
    }
  }

  private void clear() {
    contacts.clear();
    namePinyinMap.clear();
    unigramPinyinMap.clear();
    numberContactMap.clear();
  }

  /**
   * Runs of ASCII letters and digits stay together as one unigram, while every other character,
   * including spaces, becomes its own unigram. For "ab12张三c", "张" flushes "ab12" and is then
   * added, "三" is added, and the trailing "c" is flushed at the end. The result is [ab12, 张, 三,
   * c]. An empty line gives an empty list.
   */
  public static List<String> getUnigrams(String line) {
    List<String> unigrams = new ArrayList<String>();

    String latinStr = "";
    for (int cid = 0; cid < line.length(); cid++) {
      char ch = line.charAt(cid);
      if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
        latinStr += String.valueOf(ch);
      } else {
        if (!latinStr.isEmpty()) {
          unigrams.add(latinStr);
          latinStr = "";
        }
        unigrams.add(String.valueOf(ch));
      }
    }
    if (!latinStr.isEmpty()) {
      unigrams.add(latinStr);
    }
    return unigrams;
  }

  /**
   * The first contact seen with a name becomes the kept record. A later duplicate adds only its
   * first nickname, if that nickname is new, and any phone numbers the kept record lacks. Results
   * are appended to this.contacts in HashMap order, not input order, so the list must already be
   * cleared.
   */
  private void mergeSameNameContact(List<Contact> contacts) {
    Map<String, Contact> contactMap = new HashMap<>();
    for (Contact contact : contacts) {
      if (!contactMap.containsKey(contact.getName())) {
        contactMap.put(contact.getName(), contact);
      } else {
        if (contact.getNickNames().size() > 0) {
          if (!contactMap.get(contact.getName()).getNickNames().contains(
              contact.getNickNames().get(0))) {
            contactMap.get(contact.getName()).addNickName(contact.getNickNames().get(0));
          }
        }
        Map<String, PhoneItem> phoneMap = new HashMap<>();
        for (PhoneItem phone : contactMap.get(contact.getName()).getPhoneItems()) {
          if (!phoneMap.containsKey(phone.getNumber())) {
            phoneMap.put(phone.getNumber(), phone);
          }
        }
        for (PhoneItem phone : contact.getPhoneItems()) {
          if (!phoneMap.containsKey(phone.getNumber())) {
            phoneMap.put(phone.getNumber(), phone);
          }
        }
        // The kept record's phone list is rebuilt from the map, so its phone order can change even
        // when nothing new was added.
        contactMap.get(contact.getName()).getPhoneItems().clear();
        for (Map.Entry<String, PhoneItem> entry : phoneMap.entrySet()) {
          contactMap.get(contact.getName()).getPhoneItems().add(entry.getValue());
        }
      }
    }
    for (Map.Entry<String, Contact> entry: contactMap.entrySet()) {
      this.contacts.add(entry.getValue());
    }
  }

  public List<Contact> getContacts() {
    return contacts;
  }

  public Set<Contact> getContactsByNamePinyin(String key) {
    if (namePinyinMap.containsKey(key)) {
      return namePinyinMap.get(key);
    } else {
      return null;
    }
  }

  /**
   * Keys are lowercased single-character pinyins, as built in buildIndex. Returns null when the
   * key is absent.
   */
  public Set<Contact> getContactsByUnigramPinyin(String key) {
    if (unigramPinyinMap.containsKey(key)) {
      return unigramPinyinMap.get(key);
    } else {
      return null;
    }
  }

  public Map<String, Contact> getNumberContactMap() {
    return numberContactMap;
  }

  /**
   * init the contact list using the given json string
   * @param json_str json string holding the contacts
   * @return number of contacts
   */
  public int initContacts(String json_str) throws JSONException {

    // The JSONObject constructor throws JSONException on malformed text before any existing data
    // is touched.
    return initContactsFromJson(new JSONObject(json_str));
  }

  /**
   * init the contact list using the given json object
   * @param jsonObject json object holding the contacts
   * @return number of contacts
   */
  public int initContactsFromJson(JSONObject jsonObject) {

    // When the object or its contacts array is missing, the method returns 0 and leaves the
    // previously loaded contacts and indexes in place.
    if (jsonObject == null) {
      return 0;
    }
    JSONArray contacts_json = jsonObject.optJSONArray("contacts");
    if (contacts_json == null) {
      return 0;
    }
    List<Contact> contactList = new ArrayList<>();
    clear();

    for (int contact_idx = 0; contact_idx < contacts_json.length(); contact_idx++) {
      JSONObject contact_json = contacts_json.optJSONObject(contact_idx);
      if (contact_json == null) {
        continue;
      }
      // optString yields "" for a missing key, so a contact without a name is skipped by the
      // isEmpty check.
      String user_id = contact_json.optString("user_id");
      String name = contact_json.optString("name");
      String nick_name = contact_json.optString("nick_name");
      if (user_id == null || name == null || name.isEmpty()) {
        continue;
      }

      Contact contact = new Contact(user_id, name);
      if (nick_name != null && !nick_name.isEmpty()) {
        contact.addNickName(nick_name);
      }
      String contact_type = contact_json.optString("contact_type");
      if (!contact_type.isEmpty()) {
        contact.setContactType(contact_type);
      }

      // A contact with no phone_list array is dropped completely.
      JSONArray phone_list_json = contact_json.optJSONArray("phone_list");
      if (phone_list_json == null) {
        continue;
      }

      for (int phone_idx = 0; phone_idx < phone_list_json.length(); phone_idx++) {
        JSONObject phone_json = phone_list_json.optJSONObject(phone_idx);
        if (phone_json == null) {
          continue;
        }
        String number = phone_json.optString("number");
        // optInt gives 0 when type is absent.
        int type = phone_json.optInt("type");
        if (number != null && !number.isEmpty()) {
          contact.addPhone(number, type);
        }
      }

      if (!contact.getPhoneItems().isEmpty()) {
        contactList.add(contact);
      }
    }

    mergeSameNameContact(contactList);

    buildIndex();
    // The count is taken after merging, so two entries with the same name count once.
    return contacts.size();
  }

  public void initContactsFromLabelPtStr(String contact_pt_str) {
    initContactsFromLabelPtStr(contact_pt_str, true);
  }

  /**
   * Expects entries separated by "@@@", each of the form name:tag_number;tag_number. For
   * "A:t1_123;t2_45" the result is a contact A with two phones, whose types come from
   * PhoneType.getIdxByTag. The name ends at the first ':', and the number starts after the first
   * '_'. Unlike the JSON path, same-name entries are not merged here.
   */
  public void initContactsFromLabelPtStr(String contact_pt_str, boolean is_zh) {
    clear();

    String[] contact_pts = contact_pt_str.split("@@@");

    for (int idx = 0; idx < contact_pts.length; idx++) {
      String contact_pt = contact_pts[idx];

      int last_idx = contact_pt.indexOf(":");
      if (last_idx == -1) {
        continue;
      }
      String name = contact_pt.substring(0, last_idx);
      Contact contact;
      if (is_zh) {
        contact = new Contact("", name);
      } else {
        contact = new Contact();
        contact.setUserId("");
        // For non-Chinese input the name is '|'-separated. The first part is the display name, and
        // all parts, including the first, become norm names.
        String[] namelist = name.split("\\|");

        contact.setName(namelist[0]);

        contact.addNormNames(Arrays.asList(namelist));
      }
      String left_str = contact_pt.substring(last_idx + 1);
      String[] phone_strs = left_str.split(";");

      for (String phone_str : phone_strs) {
        int phone_idx = phone_str.indexOf("_");
        if (phone_idx == -1) {
          continue;
        }
        String type = phone_str.substring(0, phone_idx);
        String number = phone_str.substring(phone_idx + 1);
        if (number.isEmpty()) {
          continue;
        }

        contact.addPhone(number, PhoneType.getIdxByTag(type));
      }

      if (!contact.getPhoneItems().isEmpty()) {
        contacts.add(contact);
      }
    }

    buildIndex();
  }
}
