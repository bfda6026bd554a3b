/*
 * Tag entity stored by ObjectBox and read or written as JSON by Gson through its @Expose fields,
 * linked to many TrCandidate objects through the candidates relation. equals and hashCode cover
 * id, sortOrder, name and userName. isSameContent also checks the object id, count and
 * belongsToCandidate.
 */
package com.dorvazo.android.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
@Entity
public class TrTag extends BaseModelEntity {
	@Expose
	@SerializedName("name")
	private String name = "";
	@Expose
	@SerializedName("userName")
	private String userName = "";

	@Expose
	@SerializedName("cachedUsageCount")
	private int count;
	@Expose
	@SerializedName("sortOrder")
	private int sortOrder = 1;
	@Expose
	@SerializedName("belongsToCandidate")
	private boolean belongsToCandidate = false;
	/**
	 * Built with this tag as owner and TagInfo.candidatesRelation as the link description;
	 * TrTagCursor.put hands it to checkApplyToManyToDb after the tag is stored.
	 */
	@Expose
	@SerializedName("candidates")
	public ToMany<TrCandidate> candidates = new ToMany<>(this, TagInfo.candidatesRelation);

	/**
	 * Set by TrTagCursor.put through attachBoxStore; because it is transient, Gson leaves it out.
	 */
	transient BoxStore __boxStore;

	public TrTag() {
	}

	public TrTag(String id, String name, String userName, int count, int sortOrder) {
		setId(id);
		this.name = name;
		this.userName = userName;
		this.count = count;
		this.sortOrder = sortOrder;
	}

	/**
	 * Scans the relation linearly and matches by equalsDeep, not equals, so a different instance
	 * counts as present when equalsDeep accepts it.
	 */
	public boolean containsCandidate(TrCandidate candidate) {
		for (TrCandidate c : candidates) {
			if (c.equalsDeep(candidate)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		TrTag tagEntity = (TrTag) o;

		// Requires a non-null id on this tag; a null id on the other tag simply fails the
		// comparison.
		if (!getId().equals(tagEntity.getId())) return false;
		if (sortOrder != tagEntity.sortOrder) return false;
		if (name != null ? !name.equals(tagEntity.name) : tagEntity.name != null) return false;
		return userName != null ? userName.equals(tagEntity.userName) : tagEntity.userName == null;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal tags get equal hashes.
		return java.util.Objects.hash(getId(), sortOrder, name, userName);
	}

	public boolean isSameContent(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		TrTag tagEntity = (TrTag) o;
		if (getObjectId() != tagEntity.getObjectId()) return false;
		if (!getId().equals(tagEntity.getId())) return false;
		if (count != tagEntity.count) return false;
		if (sortOrder != tagEntity.sortOrder) return false;
		if (name != null ? !name.equals(tagEntity.name) : tagEntity.name != null) return false;
		if (belongsToCandidate != tagEntity.belongsToCandidate) return false;
		return userName != null ? userName.equals(tagEntity.userName) : tagEntity.userName == null;
	}

	public boolean isBelongsToCandidate() {
		return belongsToCandidate;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getUserName() {
		return userName;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
