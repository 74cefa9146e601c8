/*
 * Wraps an InstantEntity as a multi-type list item. The int constructor makes an item of a chosen
 * type with no entity. The entity constructor keeps the default type 1. The entity-forwarding
 * methods need an item built with the entity constructor, because on int-built items the entity is
 * null.
 */
package com.ss.berris.configs.instant;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;

public class InstantEntityItem implements MultiItemEntity {

    private InstantEntity entity;
    /**
     * Default type, kept by items built from an entity.
     */
    private int itemType = 1;

    public InstantEntityItem(int type){
        itemType = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public InstantEntityItem(InstantEntity entity){
        this.entity = entity;
    }

    public InstantEntity getEntity() {
        return entity;
    }

    public void setIndex(int index){
        // Writes the new index into the entity first, then persists it through updateIndex.
        entity.index = index;
        entity.updateIndex();
    }

    public void saveEntity() {
        entity.save();
    }

    public void deleteEntity() {
        entity.delete();
    }

    public String getName() {
        return entity.name;
    }

    public String getDesc() {
        return entity.desc;
    }

    /**
     * Returns the same value as getItemType.
     */
    public int getType() {
        return itemType;
    }
}
