package com.dorvazo.android.network.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorvazo.android.database.model.BaseModelEntity;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Ordered list of filter entries, used both to query the local box and to build the server's
 * "filter" parameter.
 */
public class FilterSet {
    private ArrayList<BoxedEntity> filters;

    public FilterSet() {
        filters = new ArrayList<>();
    }

    public void addFilter(BoxedEntity filter) {
        filters.add(filter);
    }

    /**
     * The field argument is stored in fieldName and the value argument in value. FilterTypeAdapter
     * writes fieldName as "fieldName" and value as "value".
     */
    public void addNamedFilter(String type, String field, String value) {
        BoxedEntity entity = new BoxedEntity<>();
        entity.type = type;
        entity.fieldName = field;
        entity.value = value;
        filters.add(entity);
    }

    /**
     * Entries with an empty value or a type other than Equals, Like and NotEquals are skipped.
     * and() is called only between kept conditions, never before the first one.
     */
    public <T extends BaseModelEntity> QueryBuilder<T> applyFilters(QueryBuilder<T> qb) {
        boolean firstCondition = true;

        for(BoxedEntity be : filters) {
            if(be.value.equals("") || !java.util.List.of("Equals", "Like", "NotEquals").contains(be.type))
                continue;
            if(!firstCondition)
                qb = qb.and();

            if(be.type.equals("Equals")) {
                // "true" or "false" in any letter case is compared as a boolean; any other Equals
                // value is compared as a string.
                if(be.value.equalsIgnoreCase("false") || be.value.equalsIgnoreCase("true")) {
                    qb = qb.equal(be.box, Boolean.parseBoolean(be.value));
                } else
                    qb = qb.equal(be.box, be.value);
            } else if(be.type.equals("Like")) {
                qb = qb.contains(be.box, be.value);
            } else if(be.type.equals("NotEquals")) {
                qb = qb.notEqual(be.box, be.value);
            }

            firstCondition = false;
        }

        return qb;
    }

    /**
     * The entry objects are shared with additionalFilters, not copied.
     */
    public void addAllFilters(FilterSet additionalFilters) {
        filters.addAll(additionalFilters.getFilters());
    }

    @Override
    public String toString() {
        if(filters.size() != 0) {
            Gson json = new GsonBuilder()
                    .registerTypeAdapter(BoxedEntity.class, new FilterTypeAdapter())
                    .create();
            Type listType = new TypeToken<ArrayList<BoxedEntity>>(){}.getType();

            return json.toJson(filters, listType);
        }
        return "";
    }

    /**
     * Unlike toString, an empty set gives Gson's "[]" here.
     */
    public String toJson() {
        Gson json = new GsonBuilder()
                .registerTypeAdapter(BoxedEntity.class, new FilterTypeAdapter())
                .create();
        Type listType = new TypeToken<ArrayList<BoxedEntity>>(){}.getType();

        return json.toJson(filters, listType);
    }

    /**
     * Returns the live list; changes made through it affect this set.
     */
    public ArrayList<BoxedEntity> getFilters() {
        return filters;
    }
}
