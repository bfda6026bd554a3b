package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TagInfo;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.util.CursorFilter;

import io.objectbox.m.a;
import io.objectbox.p.b_2;
import io.objectbox.p.e_2;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that keep stored tags and the two-way tag/candidate links matching the tag lists
 * callers pass in.
 */
public class TagManager {
    /**
     * Limits member to tags in the given list whose id lies on the cursor's side. With a null or
     * empty cursor, member comes back with no filter added.
     */
    private static QueryBuilder<TrTag> buildTagRangeQuery(CursorFilter query, List<TrTag> tags, QueryBuilder<TrTag> member) {
        if(query.cursor != null && !query.cursor.equals("")) {
            // Exactly 40 tags counts as a full page, so the range is also capped at the page's
            // first or last id. Any other size is bounded by the cursor alone.
            if(tags.size() == 40) {
                String firstId = tags.get(0).getId();
                String lastId = tags.get(tags.size() - 1).getId();
                if(!query.descending) {
                    // Ascending: the id must be at or above the cursor and at or below the first
                    // tag's id. Ids compare as Strings, so "10" sorts before "9".
                    member.g(x -> x.getId().compareTo(query.cursor) >= 0
                            && x.getId().compareTo(firstId) <= 0
                            && tags.contains(x));
                } else {
                    // Descending mirror: the id must be at or below the cursor and at or above the
                    // last tag's id.
                    member.g(x -> x.getId().compareTo(query.cursor) <= 0
                            && x.getId().compareTo(lastId) >= 0
                            && tags.contains(x));
                }
            } else {
                if(!query.descending) {
                    member.g(x -> x.getId().compareTo(query.cursor) >= 0 && tags.contains(x));
                } else {
                    member.g(x -> x.getId().compareTo(query.cursor) <= 0 && tags.contains(x));
                }
            }
        }
        return member;
    }

    public static void removeTagByName(String name) {
        var tags = tagBox().n().e(TagInfo.name, name).a().f();
        MainApplication.getBoxStore().O( () -> {
            // Only the first tag matching the name is passed on. Any further matches are left in
            // place. No match means nothing happens.
            if(!tags.isEmpty())
                tagBox().s(tags.get(0));
        });

    }

    private static io.objectbox.d_2<TrTag> tagBox() {
        return MainApplication.getBoxStore().c(TrTag.class);
    }

    private static io.objectbox.d_2<TrCandidate> candidateBox() {
        return MainApplication.getBoxStore().c(TrCandidate.class);
    }

    private static List<TrTag> findTagsIn(List<TrTag> tags) {
        var box = MainApplication.getBoxStore().c(TrTag.class);
        return box.n().g(tags::contains).a().f();
    }

    /**
     * Matches the argument against TagInfo.id. Returns the first match, or null when there is
     * none.
     */
    public static TrTag findTagByName(String name) {
        QueryBuilder<TrTag> builder = MainApplication.getBoxStore().c(TrTag.class).n();
        builder.e(TagInfo.id, name);
        var tags = builder.a().f();
        return !tags.isEmpty() ? tags.get(0) : null;
    }

    public static void saveTag(TrTag tag) {
        // The lookup uses the tag's own id, so a stored entry with the same id goes to s before
        // tag goes to l.
        TrTag duplicate = findTagByName(tag.getId());
        if(duplicate != null) {
            tagBox().s(duplicate);
        }

        tagBox().l(tag);

    }

    /**
     * Links tag and candidate in both directions. It first drops the candidate from any stored tag
     * equal to tag.
     */
    public static void attachTagToCandidate(TrCandidate candidate, TrTag tag) {
        var tags = new ArrayList<TrTag>();
        tags.add(tag);
        // Matched through tags::contains, so existingTag is either empty or holds stored copies
        // equal to tag.
        var existingTag = findTagsIn(tags);

        tagBox().a(tag);
        candidateBox().a(candidate);

        MainApplication.getBoxStore().O(() -> {
            // Unlinking before relinking keeps the same pair from being added twice.
            for (TrTag obj : existingTag) {
                obj.candidates.remove(candidate);
                candidate.tags.remove(obj);
            }
            // These guards keep each side's list free of duplicates.
            if (!tag.containsCandidate(candidate)) {
                tag.candidates.add(candidate);
            }

            if (!candidate.hasTag(tag)) {
                candidate.tags.add(tag);
            }

            tagBox().r(existingTag);
            tagBox().l(tag);
            candidateBox().l(candidate);
        });
    }

    /**
     * Replaces the cached tags picked by the cursor filter with tags. The list is read again
     * inside the callback.
     */
    public static void fetchTags(List<TrTag> tags, CursorFilter query, FilterSet requestController) {
        QueryBuilder<TrTag> tagQuery = tagBox().n().k(TagInfo.id);
        query.applyCursorFilter(tags, requestController.applyFilters(tagQuery))
            .a().A().j().f( x -> {
            Log.d(TagManager.class.getName(), "Fetched " + tags.size() + " tags.");
            Log.d(TagManager.class.getName(), "Found " + x.size() + " cached tags.");
            MainApplication.getBoxStore().O( () -> {
                tagBox().r(x);
                tagBox().m(tags);
            });
        });
    }

    public static void fetchTagsForCandidate(TrCandidate member, List<TrTag> tags, CursorFilter query, FilterSet requestController) {
        fetchAndSyncTags(member, tags, query, requestController, false);
    }

    /**
     * With resetTagState false, every fetched tag is linked to member. With it true, only tags
     * whose isBelongsToCandidate() is true are linked.
     */
    public static void fetchAndSyncTags(TrCandidate member, List<TrTag> tags, CursorFilter query, FilterSet requestController, boolean resetTagState) {
        QueryBuilder<TrTag> tagQuery = tagBox().n().k(TagInfo.id);

        buildTagRangeQuery(query, tags, requestController.applyFilters(tagQuery))
            .a().A().j().f( x -> {

                // Cached tags in range are unlinked first, so a cached tag that is not in tags
                // ends up no longer linked.
                for (TrTag obj : x) {
                    obj.candidates.remove(member);
                    member.tags.remove(obj);
                }

                for (TrTag gobj : tags) {
                    // && binds tighter than ||, so this reads (!reset && !contains) || (reset &&
                    // belongs && !contains).
                    if (!resetTagState && !gobj.containsCandidate(member) || resetTagState && gobj.isBelongsToCandidate() && !gobj.containsCandidate(member)) {
                        gobj.candidates.add(member);
                    }

                    if (!resetTagState && !member.hasTag(gobj) || resetTagState && gobj.isBelongsToCandidate() && !member.hasTag(gobj)) {
                        member.tags.add(gobj);
                    }
                }

                Log.d(TagManager.class.getName(), "Fetched " + tags.size() + " tags for member: " + member.getId());
                Log.d(TagManager.class.getName(), "Found " + x.size() + " cached tags for member: " + member.getId());

                MainApplication.getBoxStore().O( () -> {
                    tagBox().r(x);
                    tagBox().m(tags);
                    candidateBox().l(member);
                });
        });
    }

    /**
     * Same relinking as fetchAndSyncTags, without the reset rule. The range is every stored tag
     * equal to one in tags.
     */
    public static void updateCandidateTags(TrCandidate member, List<TrTag> tags) {
        var x = findTagsIn(tags);

        for (TrTag obj : x) {
            obj.candidates.remove(member);
            member.tags.remove(obj);
        }

        for (TrTag obj : tags) {
            MainApplication.getBoxStore().c(TrTag.class).a(obj);


            if(!obj.containsCandidate(member)) {
                obj.candidates.add(member);
            }

            if(!member.hasTag(obj)) {
                member.tags.add(obj);
            }
        }

        MainApplication.getBoxStore().O( () -> {
            tagBox().r(x);
            tagBox().m(tags);
            candidateBox().l(member);
        });
    }

    /**
     * No cursor range is applied here. Only the FilterSet filters narrow the query.
     */
    public static e_2 subscribeToTags(FilterSet requestController, b_2<List<TrTag>> subscriber) {
        QueryBuilder<TrTag> tagQuery = tagBox().n().k(TagInfo.id);

        return requestController.applyFilters(tagQuery).a().A().g(a.c()).f(subscriber);
    }
}
