/*
 * Carries one entitlement's analysis result: its target name, target type, provisioning parameters
 * and whether a workflow is required. Code outside this package can only read it, because the
 * constructor and setters have package access, so only classes in this package build and fill it.
 */
package com.ibm.itim.policy.analysis;

import java.util.Collection;

public class PPAEntitlement 
{
    // Constants for the target type
    public static final int SERVICE_TYPE            = 0;
    public static final int SERVICE_INSTANCE        = 1;
    public static final int ALL                     = 2;
    public static final int HOST_SELECTION_POLICY   = 3;
    
    private boolean                              isWorkflowRequired        = false;
    private Collection                           provisioningParameters    = null;
    private String                               targetName                = null;
    /**
     * Starts as SERVICE_TYPE; setTargetType stores any int as given, so callers in the package
     * should pass one of the four constants above.
     */
    private int                                  targetType                = SERVICE_TYPE;
    
    public Collection getProvisioningParameters() 
    {
        // Returns the same Collection reference the setter stored, or null if none was set.
        return this.provisioningParameters;
    }
    
    public String getTargetName() 
    {
        return this.targetName;
    }
    
    public int getTargetType() 
    {
        return this.targetType;
    }   
    
    /**
     * Whether a workflow is required for this entitlement.
     */ 
    public boolean isWorkflowRequired()
    {
        return this.isWorkflowRequired;
    }
    
    /**
     * Package access.
     * 
     */
    PPAEntitlement() { }
    
    void setIsWorkflowRequired(boolean isWorkflowRequired) 
    {
        this.isWorkflowRequired = isWorkflowRequired;
    }
    
    void setProvisioningParameters(Collection provisioningParameters) 
    {
        this.provisioningParameters = provisioningParameters;
    }
    
    void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }
    
    void setTargetType(int targetType)
    {
        this.targetType = targetType;
    }
}
