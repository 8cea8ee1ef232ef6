/*
 * Merges two tone lists into one and tags each entry with the list it came from.
 */
package com.xiaomi.xiaoailite.model.tone;

import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.xiaoailite.ai.template.common.JsonSerialiable;

import java.util.ArrayList;
import java.util.List;

public final class ToneModels implements JsonSerialiable {

    private List<ToneModel> Owner;
    private List<ToneModel> User;

    /**
     * Builds a new list with owner entries first, then user entries, and marks each entry in place
     * through setOwner. Null entries are skipped when marking but are still copied into the
     * result. A null or empty source list adds nothing, so two missing lists give an empty list,
     * never null.
     */
    public List<ToneModel> getModelList() {
        List<ToneModel> tones = new ArrayList<>();
        if (!CollectionUtils.isEmpty(Owner)) {
            for (ToneModel tone : Owner) {
                if (tone != null) tone.setOwner(true);
            }
            tones.addAll(Owner);
        }

        if (!CollectionUtils.isEmpty(User)) {
            for (ToneModel tone : User) {
                if (tone != null) tone.setOwner(false);
            }
            tones.addAll(User);
        }
        return tones;
    }

    public List<ToneModel> getOwner() {
        return Owner;
    }

    public List<ToneModel> getUser() {
        return User;
    }

    public void setOwner(List<ToneModel> owner) {
        Owner = owner;
    }

    public void setUser(List<ToneModel> user) {
        User = user;
    }
}
