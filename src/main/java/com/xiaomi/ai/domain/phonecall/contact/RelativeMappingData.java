/*
 * Keeps a map from a relative term to the contact entry it refers to, saved as text lines of the
 * form term@@@userId@@@name. load adds to the current map, while write replaces the whole file.
 * mapRelativeSlots rewrites a relative slot into a slot holding the mapped contact's name.
 * pushRelativeMapping keeps at most one term per contact name. Only clear() and setUpdated change
 * the updated flag.
 */
package com.xiaomi.ai.domain.phonecall.contact;

import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.util.NameNormaliztion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelativeMappingData {

  private static final Logger LOGGER = LoggerFactory.getLogger(RelativeMappingData.class);

  // relative username --> contact name
  private Map<String, RelativeMappingEntry> relativeContactNameMapping = new HashMap<String, RelativeMappingEntry>();

  private boolean updated = false;

  /**
   * Returns true at the first slot whose type is RELATIVE. Returns false for null or empty input.
   */
  public static boolean hasRelativeNameSlot(List<Phone.NameSlot> nameSlotList) {
    if (nameSlotList == null || nameSlotList.size() == 0) {
      return false;
    }
    for (Phone.NameSlot slot : nameSlotList) {
      if (slot.getNameType().equals(Phone.NameType.RELATIVE)) {
        return true;
      }
    }
    return false;
  }

  public static boolean hasRelativeSlot(List<SlotRet> m_slotList) {
    if (m_slotList == null || m_slotList.size() == 0) {
      return false;
    }
    for (SlotRet slot : m_slotList) {
      if (slot.getNameType().equals(NameType.RELATIVE)) {
        return true;
      }
    }
    return false;
  }

  public void clear() {
    relativeContactNameMapping.clear();
    updated = true;
  }

  public Map<String, RelativeMappingEntry> getRelativeNameContactMapping() {
    return relativeContactNameMapping;
  }

  public boolean isUpdated() {
    return updated;
  }

  public void load(String file_path) {
    if (file_path == null) {
      LOGGER.info("load relativeMappingData path is null");
      return;
    }
    try {
      File file = new File(file_path);
      // A missing file is skipped silently, leaving the map unchanged.
      if (file.exists()) {
        FileInputStream input_stream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input_stream));
        String line;
        while ((line = reader.readLine()) != null) {
          // String.split drops trailing empty fields, so a line with an empty name yields fewer
          // than three parts and is skipped.
          String[] info = line.split("@@@");
          if (info.length != 3)
            continue;
          String relativeName = info[0];
          String userId = info[1];
          String name = info[2];
          // A later line with the same term overwrites the earlier one. Every loaded entry is
          // marked valid.
          relativeContactNameMapping.put(relativeName, new RelativeMappingEntry(userId, name, true));
        }
        reader.close();
      }
    } catch (IOException e) {
      // Entries read before the error stay in the map.
      LOGGER.info("load relativeMappingData: FAIL: " + file_path);
    }
  }

  /**
   * Returns null when the input is empty or no term matches. Otherwise it returns a one-element
   * list built from the first match only. The new slot takes the contact name and keeps the
   * original prefix and suffix.
   */
  public List<SlotRet> mapRelativeSlots(List<SlotRet> m_slotList) {
    List<SlotRet> origin_slotList = null;
    if (m_slotList == null || m_slotList.size() == 0) {
      return origin_slotList;
    }

    for (SlotRet slot : m_slotList) {
      if (slot.getNameType().equals(NameType.RELATIVE)) {
        Set<String> relativeTags = NameNormaliztion.getInstance().getRelativeSynonyms(slot.getSlot());
        if (relativeTags == null) {
          relativeTags = new HashSet<>();
        }
        // The slot's own text is tried along with its synonyms. Which match wins depends on the
        // set's iteration order.
        relativeTags.add(slot.getSlot());
        for (String relativeTag : relativeTags) {
          RelativeMappingEntry mappingEntry = relativeContactNameMapping.get(relativeTag);
          if (mappingEntry == null) {
            continue;
          }
          SlotRet updated_slot = new SlotRet(mappingEntry.getName(),
                                             slot.getPrefix(), slot.getSuffix(), false);
          origin_slotList = new ArrayList<SlotRet>();
          origin_slotList.add(updated_slot);
          return origin_slotList;
        }
      }
    }
    return origin_slotList;
  }

  // set mapping username --> contact Name
  public void pushRelativeMapping(String userName, RelativeMappingEntry mappingEntry) {
    // Because equals compares names, this removes every term already mapped to the same contact
    // name. For example, with {t1 → A}, pushing (t2, A) leaves only {t2 → A}. The iterator's
    // remove is needed to delete entries safely while iterating.
    Iterator it = relativeContactNameMapping.keySet().iterator();
    while (it.hasNext()) {
      String nickName = it.next().toString();
      if (relativeContactNameMapping.get(nickName).equals(mappingEntry)) {
        it.remove();
      }
    }
    relativeContactNameMapping.put(userName, mappingEntry);
  }

  public void setUpdated(boolean updated) {
    this.updated = updated;
  }

  public void write(String file_path) {
    if (file_path == null) {
      LOGGER.info("write relativeMappingData path is null");
      return;
    }
    try {
      File file = new File(file_path);
      if (!file.exists()) {
        file.createNewFile();
      }
      // Overwrites the file. isValid is not written, so every entry comes back valid after load.
      FileOutputStream output_stream = new FileOutputStream(file);
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output_stream));
      for (Map.Entry<String, RelativeMappingEntry> entry : relativeContactNameMapping.entrySet()) {
        writer.write(entry.getKey() + "@@@" + entry.getValue().getUserId()
            + "@@@" + entry.getValue().getName() + "\n");
      }
      writer.close();
    } catch (IOException e) {
      LOGGER.info("serialize relativeMapping: FAIL: " + file_path);
    }
  }

  public static class RelativeMappingEntry {

    private String userId;
    private String name;
    private boolean isValid;

    public RelativeMappingEntry(String userId, String name, boolean isValid) {
      this.userId = userId;
      this.name = name;
      this.isValid = isValid;
    }

    public String getName() {
      return name;
    }

    public String getUserId() {
      return userId;
    }

    public boolean isValid() {
      return isValid;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public void setValid(boolean isValid) {
      this.isValid = isValid;
    }

    /**
     * userId and isValid are ignored here, so two entries with the same name but different user
     * ids are equal. hashCode matches this by hashing the name only.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof RelativeMappingEntry)) {
        return false;
      }
      if (obj == this) {
        return true;
      }

      return this.getName().equals(((RelativeMappingEntry) obj).getName());
    }

    @Override
    public int hashCode() {
      return this.getName().hashCode();
    }
  }

}
