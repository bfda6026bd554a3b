/*
 * Holds one candidate as an ObjectBox entity that Gson maps to and from JSON, with to-many links
 * to tags, messages, conversations and campaigns. Two nested converters turn the channel list and
 * the status into strings for storage, and the Status enum carries both the JSON and the stored
 * text. equals compares the id and scalar fields, equalsDeep also the ObjectBox object id, and two
 * helpers read the tag relation to test for a tag or list tag names.
 */
package com.dorvazo.android.database.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

@Entity
@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
public class TrCandidate extends BaseModelEntity {

    /**
     * Transient, so Gson leaves it out of JSON.
     */
    transient BoxStore __boxStore;

    /**
     * Each relation starts empty and is bound to this object by its CandidateEntityInfo relation
     * info.
     */
    @Expose
    @SerializedName("tags")
    public ToMany<TrTag> tags = new ToMany<>(this, CandidateEntityInfo.tagsRelation);

    @Expose
    @SerializedName("messages")
    public ToMany<TrMessage> messages = new ToMany<>(this, CandidateEntityInfo.messagesRelation);

    @Expose
    @SerializedName("conversations")
    public ToMany<TrConversation> conversations = new ToMany<>(this, CandidateEntityInfo.conversationsRelation);

    @Expose
    @SerializedName("campaigns")
    public ToMany<TrCampaign> campaigns = new ToMany<>(this, CandidateEntityInfo.campaignsRelation);

    /**
     * Text fields and groups default to empty strings; the constructor may replace them with any
     * value it is passed.
     */
    @Expose
    @SerializedName("firstName")
    private String firstName = "";

    @Expose
    @SerializedName("lastName")
    private String lastName = "";

    @Expose
    @SerializedName("fullName")
    private String fullName = "";

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber = "";

    @Expose
    @SerializedName("jobTitle")
    private String jobTitle = "";

    /**
     * Starts as an empty list; AvailableChannelsConverter below turns such a list into JSON text
     * and back.
     */
    @Expose
    @SerializedName("availableChannels")
    private ArrayList<String> availableChannels = new ArrayList<>();

    @Expose
    @SerializedName("groups")
    private String groups = "";

    /**
     * Defaults to UNKNOWN until JSON or storage supplies another status.
     */
    @Expose
    @SerializedName("status")
    private Status status = Status.UNKNOWN;

    @Expose
    @SerializedName("created")
    private Date created;

    @Expose
    @SerializedName("responseCount")
    private int responseCount;

    @Expose
    @SerializedName("sendCount")
    private int sendCount;

    @Expose
    @SerializedName("totalResponseTime")
    private int totalResponseTime;

    /**
     * Has no default, so it stays null unless JSON sets it.
     */
    @Expose
    @SerializedName("channel")
    private String channel;

    public TrCandidate() { super(); }

    public TrCandidate(final String id,
                       final String firstName,
                       final String lastName,
                       final String fullName,
                       final String phoneNumber,
                       final String jobTitle,
                       final String groups,
                       final Date created,
                       final int responseCount,
                       final int sendCount,
                       final int totalResponseTime) {
        super();
        this.setId(id);
        this.firstName = firstName;
        this.lastName = lastName;
        this.fullName = fullName;
        this.phoneNumber = phoneNumber;
        this.jobTitle = jobTitle;
        this.groups = groups;
        this.created = created;
        this.responseCount = responseCount;
        this.sendCount = sendCount;
        this.totalResponseTime = totalResponseTime;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TrCandidate candidate = (TrCandidate) o;

        // Compares id, counts, names, phone, job title, status, groups and created date;
        // relations, availableChannels, channel and the object id are left out, e.g. two copies
        // differing only in channel are equal.
        if (!this.getId().equals(candidate.getId())) return false;
        if (responseCount != candidate.responseCount) return false;
        if (sendCount != candidate.sendCount) return false;
        if (totalResponseTime != candidate.totalResponseTime) return false;
        if (!firstName.equals(candidate.firstName)) return false;
        if (!lastName.equals(candidate.lastName)) return false;
        if (!fullName.equals(candidate.fullName)) return false;
        if (!phoneNumber.equals(candidate.phoneNumber)) return false;
        if (!jobTitle.equals(candidate.jobTitle)) return false;
        if (!status.equals(candidate.status)) return false;
        if (!groups.equals(candidate.groups)) return false;
        return created != null ? created.equals(candidate.created) : candidate.created == null;
    }

    /**
     * Check if the candidate is tagged with the given tag.
     * @param searchTag the tag to search
     * @return true if the candidate is tagged with the given tag.
     */
    public boolean hasTag(final TrTag searchTag) {
        // Stops at the first tag whose isSameContent matches; with no tags the result is false.
        for (TrTag t : tags) {
            if (t.isSameContent(searchTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same checks as equals plus the ObjectBox object id, so two copies with identical fields but
     * different object ids differ here.
     */
    boolean equalsDeep(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TrCandidate candidate = (TrCandidate) o;

        if (this.getObjectId() != candidate.getObjectId()) return false;
        if (!this.getId().equals(candidate.getId())) return false;
        if (responseCount != candidate.responseCount) return false;
        if (sendCount != candidate.sendCount) return false;
        if (totalResponseTime != candidate.totalResponseTime) return false;
        if (!firstName.equals(candidate.firstName)) return false;
        if (!lastName.equals(candidate.lastName)) return false;
        if (!fullName.equals(candidate.fullName)) return false;
        if (!phoneNumber.equals(candidate.phoneNumber)) return false;
        if (!jobTitle.equals(candidate.jobTitle)) return false;
        if (!status.equals(candidate.status)) return false;
        if (!groups.equals(candidate.groups)) return false;
        return created != null ? created.equals(candidate.created) : candidate.created == null;
    }

    public ArrayList<String> getAvailableChannels() {
        return availableChannels;
    }

    public String getChannel() { return channel; }

    public Date getCreated() {
        return created;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGroups() { return groups; }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getResponseCount() {
        return responseCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Extract a standard string with all tag names of the tags linked to this candidate.
     * @return the tag names as one string.
     */
    public String getTagsAsString() {
        // Joins names in relation order with a comma and a space, e.g. tags Java, Kotlin and SQL
        // give "Java, Kotlin, SQL"; no tags give an empty string.
        String tagNames = "";
        for (TrTag t : tags) {
            if (tagNames.isEmpty()) {
                tagNames = t.getName();
            } else {
                tagNames += ", "+t.getName();
            }
        }
        return tagNames;
    }

    public int getTotalResponseTime() {
        return totalResponseTime;
    }

    /**
     * Stores the list as a JSON array, e.g. a list of SMS and WHATSAPP becomes ["SMS","WHATSAPP"].
     */
    public static class AvailableChannelsConverter implements PropertyConverter<ArrayList<String>, String> {

        @Override
        public String convertToDatabaseValue(ArrayList<String> availableChannels) {
            return new Gson().toJson(availableChannels);
        }

        @Override
        public ArrayList<String> convertToEntityProperty(String serializedChannels) {
            // The anonymous TypeToken subclass keeps the ArrayList<String> type that erasure would
            // drop, so Gson builds a list of strings.
            final Type chType = new TypeToken<ArrayList<String>>(){}.getType();
            return new Gson().fromJson(serializedChannels, chType);
        }
    }

    /**
     * JSON names come from SerializedName for ACTIVE and DELETED; UNKNOWN has none, so Gson uses
     * its constant name. The value field holds the text StatusConverter stores.
     */
    public enum Status {
        @SerializedName("active") ACTIVE("active"),
        @SerializedName("deleted") DELETED("deleted"),
        UNKNOWN("unknown");

        final String value;

        Status(final String value) {
            this.value = value;
        }
    }

    public static class StatusConverter implements PropertyConverter<Status, String> {

        @Override
        public Status convertToEntityProperty(String databaseValue) {
            // Linear search over all constants by stored text; a null or unmatched value maps to
            // UNKNOWN instead of failing, e.g. "archived" reads back as UNKNOWN.
            Status[] statuses = Status.values();
            for (Status st : statuses) {
                if (st.value.equals(databaseValue)) {
                    return st;
                }
            }
            return Status.UNKNOWN;
        }

        @Override
        public String convertToDatabaseValue(Status entityProperty) {
            // Writes the lowercase text, e.g. ACTIVE becomes "active", which the reverse lookup
            // matches.
            return entityProperty.value;
        }
    }
}
