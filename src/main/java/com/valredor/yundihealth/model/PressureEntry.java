/*
 * Row of a sectioned list: type marks it as a section header or an item, entryObject carries the
 * payload, and sectionIndex and position are set after construction to place it. Fields are public
 * as well as exposed through accessors, and type has no setter.
 */
package com.valredor.yundihealth.model;

public final class PressureEntry {

    public static final int ENTRY_TYPE_ITEM = 0;
    public static final int ENTRY_TYPE_SECTION = 1;
    public int type;

    public int sectionIndex;
    public int position;

    public Object entryObject;
    
    public PressureEntry(int mType, Object mEntryObject) {
        super();
        this.type = mType;
        this.entryObject = mEntryObject;
    }

    
    /**
     * All three branches return entryObject.toString(), so the text does not depend on type; a
     * null entryObject throws NullPointerException.
     */
    @Override
    public String toString() {
        if (type == ENTRY_TYPE_SECTION) {
            return entryObject.toString();
        } else if (type == ENTRY_TYPE_ITEM) {
            return entryObject.toString();
        } else {
            return entryObject.toString();
        }
    }

    public int getType() {
        return type;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int mSectionIndex) {
        this.sectionIndex = mSectionIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int mPosition) {
        this.position = mPosition;
    }
}
