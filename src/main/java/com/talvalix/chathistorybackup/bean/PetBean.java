/*
 * Holds the result of a pet name lookup as a list of DataDTO entries under data. Each entry
 * carries a pet's name, a cover image address and text about its character, life span, features,
 * care and feeding.
 */
package com.talvalix.chathistorybackup.bean;

import com.hfd.common.model.PublicData;

import java.util.List;

/**
 * Pets found by a name lookup, under data.
 */
public class PetBean extends PublicData {
    /**
     * Nothing in this class sets the list, so it is null unless something fills it, and callers
     * must check it before they loop.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * Every field is a String, lifeSpan included, and only getters are exposed, so no value is
     * parsed or changed here.
     */
    public static class DataDTO {
        private String petName;
        private String coverImageUrl;
        private String characters;
        private String lifeSpan;
        private String feature;
        private String characterDetail;
        private String careKnowledge;
        private String feedPoints;

        public String getPetName() {
            return petName;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public String getCharacters() {
            return characters;
        }

        public String getLifeSpan() {
            return lifeSpan;
        }

        public String getFeature() {
            return feature;
        }

        public String getCharacterDetail() {
            return characterDetail;
        }

        public String getCareKnowledge() {
            return careKnowledge;
        }

        public String getFeedPoints() {
            return feedPoints;
        }
    }
}
