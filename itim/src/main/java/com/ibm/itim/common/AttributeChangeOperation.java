package com.ibm.itim.common;

import java.io.Serializable;
import java.util.Collection;

/**
 * One change to an entry: a modification action (DirContext.ADD_ATTRIBUTE, REPLACE_ATTRIBUTE or
 * REMOVE_ATTRIBUTE) and the AttributeValue objects it applies.
 */
public class AttributeChangeOperation implements Serializable
{
    private final int			modificationAction;
    private final Collection	changeData;

    public AttributeChangeOperation( int modificationAction, Collection changeData )
    {
        this.modificationAction = modificationAction;
        this.changeData = changeData;
    }

    public int getModificationAction()
    {
        return modificationAction;
    }

    public Collection getChangeData()
    {
        return changeData;
    }
}
