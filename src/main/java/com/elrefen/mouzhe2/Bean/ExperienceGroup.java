/*
 * Flattens a group into list rows: row 0 is the group name and rows 1 to n are its experiences, as
 * getItemCount and getGroupItem compute.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 一组经历(工作经历/教育经历), 第0项是组名, 后面是各条经历
 */
public class ExperienceGroup {
    private String mExperienceGroupName;
    private int mExperienceGroupType;
    /**
     * Created up front, so addExperience and clearExperience never see null.
     */
    private List<Experience> mExperienceList = new ArrayList<>();

    public void setExperienceGroupName(String experienceGroupName) {
        mExperienceGroupName = experienceGroupName;
    }

    public String getmExperienceGroupName() {
        return mExperienceGroupName;
    }

    public void setExperienceGroupType(int experienceGroupType) {
        mExperienceGroupType = experienceGroupType;
    }

    public void addExperience(Experience experience) {
        mExperienceList.add(experience);
    }

    public void clearExperience() {
        mExperienceList.clear();
    }

    public int getItemCount() {
        // The extra 1 is the name row, so an empty group still counts 1.
        return mExperienceList.size() + 1;
    }

    public Object getGroupItem(int position) {
        // With three experiences, position 2 returns the second one (index 1); callers must check
        // whether they got a String or an Experience.
        return position == 0 ? mExperienceGroupName : mExperienceList.get(position - 1);
    }
}
