package com.ibm.itim.policy.analysis;

/**
 * One provisioning parameter: a name, its values and its enforcement kinds. Only package code
 * fills it.
 */
public class PPAProvisioningParameter 
{
    public static final int ENFORCEMENT_EXCLUDED  = 0;
    public static final int ENFORCEMENT_ALLOWED   = 1;
    public static final int ENFORCEMENT_DEFAULT   = 2;
    public static final int ENFORCEMENT_MANDATORY = 3;
  
    /**
     * Both arrays are stored and returned by reference, not copied.
     */
    private int[]    enforcements = null;
    private String   name         = null;
    private Object[] values       = null;
    
    /**
     * An array of one or more of the following constants:
     * 
     *  ENFORCEMENT_ALLOWED
     *  ENFORCEMENT_DEFAULT
     *  ENFORCEMENT_EXCLUDED
     *  ENFORCEMENT_MANDATORY 
     */
    public int[] getEnforcements() 
    {
        return enforcements;
    }
    
    /**
     * The name of the provisioning parameter
     */
    public String getName() 
    {
        return name;
    }
    
    /**
     * The provisioning parameter values.
     */     
    public Object[] getValues() 
    {
        return values;
    }    
    
    /**
     * Package access.
     */
    PPAProvisioningParameter() { }
    
    void setEnforcements(int[] enforcements) 
    {
        this.enforcements = enforcements;
    }
    
    void setName(String name) 
    {
        // A null name is stored as null. Other names are lowercased with the default locale, so
        // lookups must compare against lowercase names.
        if(name != null)
        {
            // Parameter names are stored in lowercase
            name = name.toLowerCase();
        }
        
        this.name = name;
    }
    
    void setValues(Object[] values) 
    {
        this.values = values;
    }
}
