/*
 * Read-only view of a provisioning policy's name, priority, scope and entitlements, filled in
 * through package-access setters by classes in this package.
 */
package com.ibm.itim.policy.analysis;

import com.ibm.itim.dataservices.model.policy.Policy;

import java.util.Collection;

public class PPAProvisioningPolicy
{
    /**
     * Both scope constants reuse Policy's values, so a scope read from a Policy can be passed to
     * setScope unchanged.
     */
    public static final int SCOPE_SINGLE_LEVEL   = Policy.ONELEVEL_SCOPE;
    public static final int SCOPE_SUBTREE        = Policy.SUBTREE_SCOPE;
    
    private Collection entitlements = null;
    private String     name         = null;
    private int        priority     = 0;
    /**
     * Priority and scope stay 0, and name and entitlements stay null, until their setters run.
     */
    private int        scope        = 0;
    
    public Collection getEntitlements()    
    {
        return entitlements;
    }
    
    public String getName()
    {
        return name;
    }
    
    public int getPriority()
    {
        return priority;
    }
    
    public int getScope()
    {
        return scope;
    }
    
    /**
     * Package access.
     */
    PPAProvisioningPolicy() { }
    
    void setEntitlements(Collection entitlements) 
    {
        this.entitlements = entitlements;
    }
    
    void setName(String name) 
    {
        this.name = name;
    }
    
    void setPriority(int priority) 
    {
        this.priority = priority;
    }
    
    void setScope(int scope) 
    {
        this.scope = scope;
    }    
}
