/*
 * Holds the service, person, entitlement and account that together describe one required account;
 * all four are set once in the constructor and only read afterwards.
 */
package com.ibm.itim.policy;

import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.policy.Entitlement;

import java.io.Serializable;

public class RequiredAccount implements Serializable {
		
	private Service          service;
	private Person           person;
	private Entitlement      entitlement;
	private Account          account;
	
	/**
	 * Each argument is stored as given, with no null checks; because the class is Serializable,
	 * serializing an instance needs all four referenced objects to be serializable too.
	 */
	public RequiredAccount(Service          service, 
	                       Person           person, 
	                       Entitlement      entitlement, 
	                       Account          account) 
	{
		this.service     = service;
		this.person      = person;
		this.entitlement = entitlement;
		this.account     = account;
	}
	
    public Service getService()
    {
        return service;
    }
    
    public Person getPerson() 
    {
        return person;
    }
    
    public Entitlement getEntitlement() 
    {
        return entitlement;
    }
    
    public Account getAccount() 
    {
        return account;
    }
}
