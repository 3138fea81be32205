/*
 * Builds a tabbed Swing editor over a set of system property files held in a SystemConfigProperty
 * container. When the IS_SILENT system property is true, it instead applies a response file to
 * those files without showing a window, then exits the JVM. JVM system properties, read first,
 * decide silent mode and which of the seven tabs (general, directory, database, logging, mail, UI,
 * security) are switched off. In interactive mode each panel is filled from the shared container;
 * OK and Apply validate the panels in tab order, copy their values back into the container and
 * write it out, and Cancel or a clean OK ends the process. In silent mode flagged passwords are
 * decrypted, overwritten from prefixed response keys and re-encrypted before the files are
 * written.
 */
package com.ibm.itim.systemConfig;

import com.ibm.itim.util.EncryptionManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JPanelSystemConfig extends JPanel {
	///////////////////////////////////////////////////////////
	//                 Message Key Constants                 //
	///////////////////////////////////////////////////////////
	private static final String PROPERTIES_SAVED = "JPanelSystemConfig.PROPERTIES_SAVED";
	/**
	 * Message keys are resolved through Config.getMessage, Config.getErrorMessage and
	 * Config.getLabel rather than used as literal text. This one is shown after a successful Apply
	 * when SystemConfig.isExistWeblogic() is false.
	 */
	private static final String PROPERTIES_SAVED_EXCEPT_WEBLOGIC = "JPanelSystemConfig.PROPERTIES_SAVED_EXCEPT_WEBLOGIC";
	private static final String FAIL_TO_SAVE_PROPERTIES = "JPanelSystemConfig.FAIL_TO_SAVE_PROPERTIES";
	private static final String SURE_TO_SAVE_CONFIGURATION = "JPanelSystemConfig.SURE_TO_SAVE_CONFIGURATION";
	private static final String EXIT_SYTEM_CONFIG =  "JPanelSystemConfig.EXIT_SYTEM_CONFIG";
	private static final String MESSAGE_TITLE =  "MESSAGE_TITLE";
	///////////////////////////////////////////////////////////
	//                 Private Constants                     //
	///////////////////////////////////////////////////////////
	private static final String SYS_CONFIG_RESPONSE_PREFIX = "sysConfigResponse.";
	/**
	 * Names of the stored passwords. The database password lives in enRoleDatabase.properties, the
	 * directory credential in enRoleLDAPConnection.properties, and both application server
	 * credentials in enRole.properties; the silent encrypt and decrypt steps address them there.
	 */
	private static final String DATABASE_DB_PASSWORD = "database.db.password";
	private static final String LDAP_USER_PASSWORD = "java.naming.security.credentials";
	private static final String APPSERVER_SYSUSER_PASSWORD = "enrole.appServer.systemUser.credentials";
	private static final String APPSERVER_EJBUSER_PASSWORD = "enrole.appServer.ejbuser.credentials";
	/**
	 * Flags in enRole.properties that say whether each password group is stored encrypted. A
	 * missing, empty or non-true value means plain text. The appServer flag covers both the system
	 * user and the EJB user credential.
	 */
	private static final String DATABASE_PASSWORD_ENCRYPTED_FLAG = "enrole.password.database.encrypted";
	private static final String LDAP_PASSWORD_ENCRYPTED_FLAG = "enrole.password.ldap.encrypted";
	private static final String APPSERVER_USER_PASSWORD_ENCRYPTED_FLAG = "enrole.password.appServer.encrypted";
	/**
	 * Key in enRole.properties whose value is passed to EncryptionManager as the key for every
	 * password.
	 */
	private static final String ENCRYPTION_KEY = "enrole.encryption.password";
	private static final String DIGEST_TYPE = "enrole.encryption.passwordDigest";
	private static final String ENCRYPTION_ALGORITHM = "enrole.encryption.algorithm";

	/**
	 * Owner window, handed to each tab panel.
	 */
	private JFrame frame;
	///////////////////////////////////////////////////////////
	//                    UI Component                       //
	///////////////////////////////////////////////////////////
	private JTabbedPane jTabbedPaneSystem;
	private JPanelGeneralConfig jpGeneralConfig;
	private JPanelDirectoryConfig jpDirectoryConfig;
	private JPanelDatabaseConfig jpDatabaseConfig;
	private JPanelLogging jpLogging;
	private JPanelMailConfig jpMailConfig;
	private JPanelUiConfig jpUiConfig;
	private JPanelSecurity jpSecurity;
	private JButton jButtonOK;
	private JButton jButtonCancel;
	private JButton jButtonApply;

	///////////////////////////////////////////////////////////
	//        Properties/Configuration Data Container        //
	///////////////////////////////////////////////////////////
	private SystemConfigProperty propertiesData;

	///////////////////////////////////////////////////////////
	//             System Properties/Switches                //
	///////////////////////////////////////////////////////////
	private static final String DISABLE_ALL = "DISABLE_ALL";
	/**
	 * System property names that switch off single tabs; each maps to the matching isDisable flag
	 * below.
	 */
	private static final String DISABLE_GENERAL = "DISABLE_GENERAL";
	private static final String DISABLE_DIRECTORY = "DISABLE_DIRECTORY";
	private static final String DISABLE_DATABASE = "DISABLE_DATABASE";
	private static final String DISABLE_LOGGING = "DISABLE_LOGGING";
	private static final String DISABLE_MAIL = "DISABLE_MAIL";
	private static final String DISABLE_UI = "DISABLE_UI";
	private static final String DISABLE_SECURITY = "DISABLE_SECURITY";
	/**
	 * Set by getAllSystemProperties before anything else is built, and all default to enabled.
	 * isDisableAll makes the constructor exit right after the silent-mode check, before any panel
	 * exists.
	 */
	private boolean isDisableAll = false;
	private boolean isDisableGeneral = false;
	private boolean isDisableDirectory = false;
	private boolean isDisableDatabase = false;
	private boolean isDisableLogging = false;
	private boolean isDisableMail = false;
	private boolean isDisableUI = false;
	private boolean isDisableSecurity = false;
	///////////////////////////////////////////////////////////
	//              Other Private Attributes                 //
	///////////////////////////////////////////////////////////
	private static boolean isSilent = false;
	/**
	 * Path from the RESPONSE_FILE system property, read only when silent mode is on; null
	 * otherwise.
	 */
	private String responseFile =  null;
	///////////////////////////////////////////////////////////
	//                       Constructor                     //
	///////////////////////////////////////////////////////////
	public JPanelSystemConfig(JFrame frame, boolean install) throws FileNotFoundException, IOException {
		// Order matters here. The switches must be read before the container is built and before
		// the silent branch. All panels must exist before setUiDefaultData, since it calls into
		// every one of them. Both the silent branch and the DISABLE_ALL branch end the JVM with
		// status 0, so neither creates any UI.
		this.frame = frame;
		// get all system properties specified by user
		getAllSystemProperties();
		boolean init = true;
		// instantiate property data, and handle it in silent mode if property file needs to be merged
		propertiesData = new SystemConfigProperty(install);
		if(isSilent) {
			// When the container reports that a property file merge was triggered, the response
			// file is ignored and the merged data is written with writeProperty(false); otherwise
			// the response file is applied.
			if (propertiesData.isPropertyFileMergeTriggered()){
				silentConfig(null);
			} else {
				silentConfig(responseFile);
			}
			System.out.println("---- silent configuration is complete.");
			System.exit(0);
		}
		init = false;
		if(isDisableAll){
			System.exit(0);
		}
		// Instantiate various pane
		jpGeneralConfig = new JPanelGeneralConfig(frame,propertiesData);
		jpDirectoryConfig = new JPanelDirectoryConfig(frame);
		jpDatabaseConfig = new JPanelDatabaseConfig(frame);
		jpLogging = new JPanelLogging(frame);
		jpMailConfig = new JPanelMailConfig(frame,propertiesData.isMailSmtp());
		jpUiConfig = new JPanelUiConfig(frame);
		jpSecurity = new JPanelSecurity(frame,propertiesData);
		jTabbedPaneSystem = new JTabbedPane();
		jTabbedPaneSystem.add(Config.getLabel("SystemConfigTabGeneral"),jpGeneralConfig);
		jTabbedPaneSystem.add(Config.getLabel("SystemConfigTabDir"),jpDirectoryConfig);
		jTabbedPaneSystem.add(Config.getLabel("SystemConfigTabDb"),jpDatabaseConfig);
		jTabbedPaneSystem.add(Config.getLabel("SystemConfigTabLogging"),jpLogging);
		jTabbedPaneSystem.add(Config.getLabel("SystemConfigTabMail"),jpMailConfig);
		jTabbedPaneSystem.add(Config.getLabel("SystemConfigTabUi"),jpUiConfig);
		jTabbedPaneSystem.add(Config.getLabel("SystemConfigTabSecurity"),jpSecurity);
		// Tab 0 is only the starting choice; setUiDefaultData moves the selection to the first tab
		// that stays enabled.
		jTabbedPaneSystem.setSelectedIndex(0);
		jTabbedPaneSystem.setSelectedComponent(jpGeneralConfig);
		// Instatiate control buttons
		jButtonOK  = new JButton("    " +Config.getLabel("SystemConfigAppOK") + "    ");
		jButtonOK.setActionCommand(Config.getLabel("SystemConfigAppOK"));
		jButtonOK.setToolTipText(Config.getLabel("SystemConfigAppOK"));
		jButtonOK.setSize(100,25);
		jButtonCancel = new JButton(Config.getLabel("SystemConfigAppCancel"));
		jButtonCancel.setActionCommand(Config.getLabel("SystemConfigAppCancel"));
		jButtonCancel.setToolTipText(Config.getLabel("SystemConfigAppCancel"));
		jButtonCancel.setSize(100,25);
		jButtonApply = new JButton(" " + Config.getLabel("SystemConfigAppApply") + " ");
		jButtonApply.setActionCommand(Config.getLabel("SystemConfigAppApply"));
		jButtonApply.setToolTipText(Config.getLabel("SystemConfigAppApply"));
		jButtonApply.setSize(100,25);
		// set all UI default data or initial values
		setUiDefaultData();
		SymAction lSymAction = new SymAction();
		jButtonOK.addActionListener(lSymAction);
		jButtonCancel.addActionListener(lSymAction);
		jButtonApply.addActionListener(lSymAction);
		setLayout(new BorderLayout());
		add(jTabbedPaneSystem,BorderLayout.CENTER);
		add(createSaveClosePanel(),BorderLayout.SOUTH);
		// Apply starts disabled until enableSaveButton(true) is called.
		enableSaveButton(false);
	}
	///////////////////////////////////////////////////////////
	//            Handle in Silent Configuration             //
	///////////////////////////////////////////////////////////
	private boolean silentConfig(String responseFile){
		// Returns false only when an exception is raised while applying a response file; the null
		// path just writes the container with writeProperty(false) and returns true. Passwords are
		// decrypted before the response is merged because encryptPwdsAsNeeded later encrypts every
		// flagged password, including ones the response leaves alone; without the decrypt step
		// those would be encrypted a second time.
		System.out.println("---- in silentConfig(): " + responseFile );
		boolean isSuccess = true;
		if(responseFile != null){
			try{
				decryptPwdsAsNeeded(propertiesData);
				// Load the response file (which contains key=value; keys are prefixed with sysConfigResponse.)
				System.out.println("SilentConfig: Load response file and update the properties values.");
				Properties responseProps = new Properties();
				try (FileInputStream responseIn = new FileInputStream(responseFile)) {
					responseProps.load(responseIn);
				}
				// iterate thru keys in response to select keys we care about
				// Perform updates to the property files
				Enumeration enumeration = responseProps.propertyNames();
				String propName= null;
				while(enumeration.hasMoreElements()){
					propName = (String)enumeration.nextElement();
					// verify whether any of the type of props we care about, prefixed with SYS_CONFIG_RESPONSE_PREFIX
					if (propName != null && propName.startsWith(SYS_CONFIG_RESPONSE_PREFIX)){
						String value = responseProps.getProperty(propName);
						// get the actual name. i.e., trim the prefix
						propName = propName.substring(SYS_CONFIG_RESPONSE_PREFIX.length());
						// get the corresponding property file name
						String propFileName = propertiesData.findPropertyFileByPropertyName(propName);
						// write out the value (protecting/masking the value for password related stuff)
						if (propName.endsWith("password") || propName.endsWith("credentials")) {
							System.out.println("---- " + propFileName + ": " + propName + ": <not shown>" );
						} else {
							System.out.println("---- " + propFileName + ": " + propName + ": " + value);
						}
						// update the item's value in the memory stored properties data container
						if(propFileName != null){
							propertiesData.setProperty(propFileName,propName,value);
						}
					}
				}
				// encrypt password appropriately if needed
				encryptPwdsAsNeeded(propertiesData);
				//	persist the in-memory data back to prop files
				propertiesData.writeProperty(true);
			} catch(Exception e){
				e.printStackTrace();
				return false;
			}
		} else{
			propertiesData.writeProperty(false);
		}
		return isSuccess;
	}
	/**
	 * Reads the key and the three flags from the in-memory enRole.properties, so a flag changed by
	 * the response file takes effect here. Each flag is parsed with Boolean, which is true only
	 * for the text true in any case: TRUE encrypts, while yes or 1 leaves the passwords as they
	 * are. Encrypted values replace the plain ones in the container only; writing is left to the
	 * caller.
	 */
	private void encryptPwdsAsNeeded(SystemConfigProperty propertiesData){
		System.out.println("SilentConfig: encryptPwdsAsNeeded()...");
		String encryptionKey= null, strProperty=null, propValue=null;
		// Get all the data needed from property via parameter (in memory cache).
		encryptionKey = propertiesData.getProperty("enRole.properties",ENCRYPTION_KEY);
		System.out.println("---- key: <not shown>");
		boolean isDBPwdEncrypted = false;
		strProperty = propertiesData.getProperty("enRole.properties",DATABASE_PASSWORD_ENCRYPTED_FLAG);
		if (strProperty!= null && strProperty.length() > 0){
			isDBPwdEncrypted= (new Boolean(strProperty)).booleanValue();
		}
		System.out.println("---- is DB pwd encrypted: " + isDBPwdEncrypted);
		if (isDBPwdEncrypted) { 
			propValue = propertiesData.getProperty("enRoleDatabase.properties",DATABASE_DB_PASSWORD);
			System.out.println("---- Encrypt DB pwd.");
			propertiesData.setProperty("enRoleDatabase.properties",
					DATABASE_DB_PASSWORD,
					EncryptionManager
							.getInstance()
							.encrypt(propValue, encryptionKey));
		}
		//
		boolean isLdapPwdEncrypted  = false;
		strProperty = propertiesData.getProperty("enRole.properties",LDAP_PASSWORD_ENCRYPTED_FLAG);
		if (strProperty!= null && strProperty.length() > 0){
			isLdapPwdEncrypted  = (new Boolean(strProperty)).booleanValue();
		}
		System.out.println("---- is LDAP pwd encrypted: " + isLdapPwdEncrypted );
		if (isLdapPwdEncrypted) { 
			propValue = propertiesData.getProperty("enRoleLDAPConnection.properties", LDAP_USER_PASSWORD);
			System.out.println("---- Encrypt Ldap pwd.");
			propertiesData.setProperty("enRoleLDAPConnection.properties",LDAP_USER_PASSWORD,
				EncryptionManager.getInstance().encrypt(propValue, encryptionKey));
		}
		//
		boolean isAppServerPwdEncrypted  = false;
		strProperty = propertiesData.getProperty("enRole.properties",APPSERVER_USER_PASSWORD_ENCRYPTED_FLAG );
		if (strProperty!= null && strProperty.length() > 0){
			isAppServerPwdEncrypted  = (new Boolean(strProperty)).booleanValue();
		}
		System.out.println("---- is appserver user pwd encrypted: " + isAppServerPwdEncrypted );
		// One flag governs two credentials, so the system user and EJB user passwords are
		// encrypted together.
		if (isAppServerPwdEncrypted) { 
			propValue = propertiesData.getProperty("enRole.properties", APPSERVER_SYSUSER_PASSWORD);
			System.out.println("---- Encrypt appserver sys user pwd.");
			propertiesData.setProperty("enRole.properties", APPSERVER_SYSUSER_PASSWORD,
				EncryptionManager.getInstance().encrypt(propValue, encryptionKey));
			//
			propValue = propertiesData.getProperty("enRole.properties", APPSERVER_EJBUSER_PASSWORD);
			System.out.println("---- Encrypt appserver ejb user pwd.");
			propertiesData.setProperty("enRole.properties",APPSERVER_EJBUSER_PASSWORD,
				EncryptionManager.getInstance().encrypt(propValue, encryptionKey));
		}
	}
	/**
	 * Mirror of encryptPwdsAsNeeded, run before the response is merged so that the container holds
	 * plain text. Unlike the encrypt step, it skips a password that is not present in its file, so
	 * no entry is set for it.
	 */
	private void decryptPwdsAsNeeded(SystemConfigProperty propertiesData){
		System.out.println("SilentConfig: decryptPwdsAsNeeded()...");
		String encryptionKey= null, strProperty=null, propValue=null;
		// Get all the data needed from property via parameter (in memory cache).
		encryptionKey = propertiesData.getProperty("enRole.properties", ENCRYPTION_KEY);
		System.out.println("---- key: <not shown>");
		boolean isDBPwdEncrypted = false;
		strProperty = propertiesData.getProperty("enRole.properties",DATABASE_PASSWORD_ENCRYPTED_FLAG);
		if (strProperty!= null && strProperty.length() > 0){
			isDBPwdEncrypted = (new Boolean(strProperty)).booleanValue();
		}
		System.out.println("---- is DB pwd encrypted: " + isDBPwdEncrypted);
		if (isDBPwdEncrypted) { 
			propValue = propertiesData.getProperty("enRoleDatabase.properties",DATABASE_DB_PASSWORD);
			if (propValue  != null){
				System.out.println("---- Decrypt DB pwd.");
				propertiesData.setProperty("enRoleDatabase.properties",DATABASE_DB_PASSWORD,
				EncryptionManager.getInstance().decrypt(propValue, encryptionKey));
			}
		}
		//
		boolean isLdapPwdEncrypted  = false;
		strProperty = propertiesData.getProperty("enRole.properties",LDAP_PASSWORD_ENCRYPTED_FLAG);
		if (strProperty != null && strProperty.length() > 0){
			isLdapPwdEncrypted = (new Boolean(strProperty)).booleanValue();
		}
		System.out.println("---- is LDAP pwd encrypted: " + isLdapPwdEncrypted );
		if (isLdapPwdEncrypted) { 
			propValue = propertiesData.getProperty("enRoleLDAPConnection.properties", LDAP_USER_PASSWORD);
			if (propValue  != null){
				System.out.println("---- Decrypt Ldap pwd.");
				propertiesData.setProperty("enRoleLDAPConnection.properties",LDAP_USER_PASSWORD,
				EncryptionManager.getInstance().decrypt(propValue, encryptionKey)); }
		}
		//
		boolean isAppServerPwdEncrypted = false;
		strProperty = propertiesData.getProperty("enRole.properties", APPSERVER_USER_PASSWORD_ENCRYPTED_FLAG );
		if (strProperty != null && strProperty.length() > 0){
			isAppServerPwdEncrypted =(new Boolean(strProperty)).booleanValue();
		}
		System.out.println("---- is appserver user pwd encrypted: " + isAppServerPwdEncrypted );
		// As in encryption, both application server credentials follow the single appServer flag,
		// and each is checked for presence on its own.
		if (isAppServerPwdEncrypted) { 
			propValue = propertiesData.getProperty("enRole.properties", APPSERVER_SYSUSER_PASSWORD);
			if (propValue  != null){
				System.out.println("---- Decrypt appserver sys user pwd.");
				propertiesData.setProperty("enRole.properties",APPSERVER_SYSUSER_PASSWORD,
				EncryptionManager.getInstance().decrypt(propValue, encryptionKey));
			}
			propValue = propertiesData.getProperty("enRole.properties", APPSERVER_EJBUSER_PASSWORD);
			if (propValue  != null){
				System.out.println("---- Decrypt appserver ejb user pwd.");
				propertiesData.setProperty("enRole.properties",APPSERVER_EJBUSER_PASSWORD,
				EncryptionManager.getInstance().decrypt(propValue, encryptionKey));
			}
		}
	}

	////////////////////////////////////////////////////////////////
	//                All UI  creation & manipulation             //
	////////////////////////////////////////////////////////////////
	private JPanel createSaveClosePanel(){
		  JPanel panel = new JPanel();
		  panel.add(jButtonOK);
		  panel.add(jButtonCancel);
		  panel.add(jButtonApply);
		  return panel;
	}	
	/**
	 * Only the Apply button is toggled; OK and Cancel stay enabled.
	 */
	public void enableSaveButton(boolean b){
		jButtonApply.setEnabled(b);
	}
	////////////////////////////////////////////////////////////////
	//                  EVENT HANDLERS by UI                      //
	////////////////////////////////////////////////////////////////
	class SymAction implements java.awt.event.ActionListener	{
		/**
		 * Dispatches by comparing the event source with the three button fields by identity, so it
		 * serves only those buttons.
		 */
		public void actionPerformed(java.awt.event.ActionEvent event){
		  	Object object = event.getSource();
		  	if (object == jButtonOK)
		    	jButtonOK_actionPerformed(event);
		  	else if (object == jButtonCancel)
		    	jButtonCancel_actionPerformed(event);
		  	else if (object == jButtonApply)
		    	jButtonApply_actionPerformed(event);
		 }
	}
	/**
	 * OK first runs the full Apply path, then exits only when the modified flag is clear. A failed
	 * validation sets the flag, so the window stays open for correction. If the write raised an
	 * exception, the flag keeps its previous value, and that value decides whether OK exits.
	 */
	void jButtonOK_actionPerformed(ActionEvent event){
		jButtonApply_actionPerformed(event);
		if (!SystemConfig.isAnyPropertyModified()){
			System.exit(0);
		}
	}
	/**
	 * Asks for confirmation with default Yes/No buttons and no title; No, or closing the dialog,
	 * returns to the editor.
	 */
	void jButtonCancel_actionPerformed(ActionEvent event){
		int iChoice = JOptionPane.showOptionDialog(
				this, 
				Config.getMessage(EXIT_SYTEM_CONFIG),
				null, 
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.QUESTION_MESSAGE, 
				new ImageIcon(), 
				null, null);
		if (iChoice == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
	}
	/**
	 * The write uses the values just pulled from the panels by getUiData. The saved message
	 * appears only when isExistWeblogic is false and the general or database properties exist;
	 * other successful saves show nothing. A writeProperty result of false leaves the modified
	 * flag untouched. Any exception is printed and reported with its message inserted into the
	 * failure text.
	 */
	void jButtonApply_actionPerformed(ActionEvent event){
		try{
			if ( validateEntries() ){
				// saving is not confirmed by the user, the option is always YES
				int iOption = JOptionPane.YES_OPTION;
				if (iOption == JOptionPane.YES_OPTION){
					getUiData();
					boolean bSuccess = propertiesData.writeProperty(true);
					if (bSuccess) {
						if ( !SystemConfig.isExistWeblogic()  && 
							 (SystemConfig.isExistEnrole() || SystemConfig.isExistEnroleDatabase() )  ){
							promptMessage(isSilent, null, Config.getErrorMessage(PROPERTIES_SAVED_EXCEPT_WEBLOGIC),
									Config.getLabel(MESSAGE_TITLE), JOptionPane.INFORMATION_MESSAGE);
						}
						SystemConfig.setPropertyModified(false);
					}
				}
			}else{
				SystemConfig.setPropertyModified(true);
			}
		}catch(Exception e){
			e.printStackTrace();
			String[] strArrayExceptionMsg = {e.getMessage()};
			String strMsg= Config.getErrorMessage(FAIL_TO_SAVE_PROPERTIES,strArrayExceptionMsg);
			String strTitle = Config.getLabel(MESSAGE_TITLE);
			promptMessage(isSilent, null, strMsg, strTitle, JOptionPane.INFORMATION_MESSAGE);
		}
	}
	/**
	 * Checks the panels in tab order, passing each the tab pane and its tab index, and stops at
	 * the first failure because every later check requires bRet. A panel is checked only if its
	 * properties exist and its switch is off; security depends on the general properties. For
	 * example, if the database panel fails, logging, mail, UI and security are not checked.
	 */
	private boolean validateEntries(){
		boolean bRet = true;
		if (SystemConfig.isExistEnrole() && !isDisableGeneral ){
			if (!jpGeneralConfig.validateEntries(propertiesData,jTabbedPaneSystem,0)){
				bRet = false;
			}
		}
		if(bRet && SystemConfig.isExistEnroleLdap() && !isDisableDirectory){
			if (!jpDirectoryConfig.validateEntries(propertiesData,jTabbedPaneSystem,1)){
				bRet = false;
			}
		}
		if(bRet && SystemConfig.isExistEnroleDatabase() && !isDisableDatabase){
			if (!jpDatabaseConfig.validateEntries(propertiesData, jTabbedPaneSystem, 2)){
				bRet = false;
			}
		}
		if(bRet && SystemConfig.isExistEnroleLogging() && !isDisableLogging){
			if (!jpLogging.validateEntries(propertiesData,jTabbedPaneSystem,3)){
				bRet = false;
			}
		}
		if(bRet && SystemConfig.isExistEnroleMail() && !isDisableMail ){
			if (!jpMailConfig.validateEntries(propertiesData,jTabbedPaneSystem,4)){
				bRet = false;
			}
		}
		if(bRet && SystemConfig.isExistUi() && !isDisableUI  ){
			if (!jpUiConfig.validateEntries(propertiesData, jTabbedPaneSystem, 5)){
				bRet = false;
			}
		}
		if(bRet && SystemConfig.isExistEnrole() && !isDisableSecurity ){
			if (!jpSecurity.validateEntries(propertiesData, jTabbedPaneSystem, 6)){
				bRet = false;
			}
		}
		return bRet;
	}
	/**
	 * Fills or disables each panel and selects the first enabled tab in tab order, tracked by
	 * bFoundFirstActiveTab. The directory panel has two sections: section 1 follows the general
	 * properties and section 2 the directory properties. Its tab is disabled only when section 2
	 * is off and no general properties exist. Example: without general and directory properties
	 * but with database ones, tabs 0 and 1 are disabled and tab 2 is selected.
	 */
	private void setUiDefaultData(){
		// get the first active tab if more than one
		boolean bFoundFirstActiveTab = false;
		if (SystemConfig.isExistEnrole() && !isDisableGeneral){
			bFoundFirstActiveTab = true;
			jpGeneralConfig.setUiDefaultData(propertiesData);
			jpDirectoryConfig.setUiDefaultData(propertiesData,1);
		} else{
			jpGeneralConfig.disableUi();
			jpDirectoryConfig.disableUi(1);
			disableTab(0);
		}
		if(SystemConfig.isExistEnroleLdap() && !isDisableDirectory){
			jpDirectoryConfig.setUiDefaultData(propertiesData,2);
			if (!bFoundFirstActiveTab){
				bFoundFirstActiveTab = true;
				jTabbedPaneSystem.setSelectedIndex(1);
			}
		}else{
			jpDirectoryConfig.disableUi(2);
			if(!SystemConfig.isExistEnrole()){
				disableTab(1);
			}
		}
		if(SystemConfig.isExistEnroleDatabase() && !isDisableDatabase){
			jpDatabaseConfig.setUiDefaultData(propertiesData);
			if (!bFoundFirstActiveTab){
				bFoundFirstActiveTab = true;
				jTabbedPaneSystem.setSelectedIndex(2);
			}
		} else{
			jpDatabaseConfig.disableUi();
			disableTab(2);
		}
		if (SystemConfig.isExistEnroleLogging() && !isDisableLogging){
			jpLogging.setUiDefaultData(propertiesData);
			if (!bFoundFirstActiveTab){
				bFoundFirstActiveTab = true;
				jTabbedPaneSystem.setSelectedIndex(3);
			}
		} else{
			jpLogging.disableUi();
			disableTab(3);
		}
		if (SystemConfig.isExistEnroleMail() && !isDisableMail){
			jpMailConfig.setUiDefaultData(propertiesData);
			if (!bFoundFirstActiveTab){
				bFoundFirstActiveTab = true;
				jTabbedPaneSystem.setSelectedIndex(4);
			}
		} else{
			jpMailConfig.disableUi();
			disableTab(4);
		}
		if (SystemConfig.isExistUi() && !isDisableUI  ){
			jpUiConfig.setUiDefaultData(propertiesData);
			if (!bFoundFirstActiveTab){
				bFoundFirstActiveTab = true;
				jTabbedPaneSystem.setSelectedIndex(5);
			}
		} else{
			jpUiConfig.disableUi();
			disableTab(5);
		}
		// Security depends only on its switch, not on which property files exist. When it is
		// switched off, only its tab is disabled; the panel itself is not told to disable.
		if (!isDisableSecurity ){
			jpSecurity.setUiDefaultData(propertiesData);
			if (!bFoundFirstActiveTab){
				bFoundFirstActiveTab = true;
				jTabbedPaneSystem.setSelectedIndex(6);
			}
		} else{
			disableTab(6);
		}
	}
	/**
	 * setEnabledAt rejects an index outside the tab range with an exception, which is reported
	 * through promptMessage instead of propagating.
	 */
	private void disableTab(int iTabIndex){
		try{
			jTabbedPaneSystem.setEnabledAt(iTabIndex,false);
		} catch (Exception e){
			String strTitle = Config.getLabel(MESSAGE_TITLE);
			promptMessage(isSilent, null, e.getMessage(), strTitle, JOptionPane.INFORMATION_MESSAGE);
		}
	}
	/**
	 * Copies panel values into the shared container, using the same existence and switch checks as
	 * validateEntries, so only panels that were filled and validated are read. The directory panel
	 * is read per section: section 1 with the general properties and section 2 with the directory
	 * ones.
	 */
	private void getUiData(){
		if (SystemConfig.isExistEnrole() && !isDisableSecurity ){
			jpSecurity.getUiData(propertiesData);
		}
		if (SystemConfig.isExistEnrole()){
			if (!isDisableGeneral){
				jpGeneralConfig.getUiData(propertiesData);
			}
			if (!isDisableDirectory){
				jpDirectoryConfig.getUiData(propertiesData,1);
			}
		}
		if(SystemConfig.isExistEnroleLdap() && !isDisableDirectory){
			jpDirectoryConfig.getUiData(propertiesData,2);
		}
		if (SystemConfig.isExistEnroleDatabase() && !isDisableDatabase){
			jpDatabaseConfig.getUiData(propertiesData);
		}
		if(SystemConfig.isExistEnroleLogging() && !isDisableLogging){
			jpLogging.getUiData(propertiesData);
		}
		if(SystemConfig.isExistEnroleMail() && !isDisableMail){
			jpMailConfig.getUiData(propertiesData);
		}
		if (SystemConfig.isExistUi() && !isDisableUI ){
			jpUiConfig.getUiData(propertiesData);
		}
		if (SystemConfig.isExistEnrole() && !isDisableSecurity ){
			jpSecurity.getUiData(propertiesData);
		}
	}
	/**
	 * Each switch changes only when its system property is set and non-empty. The value then goes
	 * through Boolean, so any text other than true (in any case) sets it to false. Example:
	 * -DDISABLE_MAIL=TRUE disables the mail tab, while -DDISABLE_MAIL=1 leaves it enabled.
	 */
	private void getAllSystemProperties(){
		Boolean b = null;
		String propValue = System.getProperty(DISABLE_ALL);
		if (propValue != null && propValue.length() > 0){
			b = (new Boolean(propValue));
			isDisableAll = b.booleanValue();
		}
		propValue = System.getProperty(DISABLE_GENERAL);
		if (propValue != null && propValue.length() > 0){
			b = (new Boolean(propValue));
			isDisableGeneral = b.booleanValue();
		}
		propValue = System.getProperty(DISABLE_DIRECTORY);
		if(propValue != null && propValue .length() > 0){
			b = (new Boolean(propValue));
			isDisableDirectory = b.booleanValue();
		}
		propValue = System.getProperty(DISABLE_DATABASE);
		if(propValue != null && propValue .length() > 0){
			b = (new Boolean(propValue));
			isDisableDatabase = b.booleanValue();
		}
		propValue = System.getProperty(DISABLE_LOGGING);
		if(propValue != null && propValue .length() > 0){
			b = (new Boolean(propValue));
			isDisableLogging = b.booleanValue();
		}
		propValue = System.getProperty(DISABLE_MAIL);
		if(propValue != null && propValue .length() > 0){
			b = (new Boolean(propValue));
			isDisableMail = b.booleanValue();
		}
		propValue = System.getProperty(DISABLE_UI);
		if(propValue != null && propValue.length() > 0){
			b = (new Boolean(propValue));
			isDisableUI = b.booleanValue();
		}
		propValue = System.getProperty(DISABLE_SECURITY);
		if(propValue != null && propValue.length() > 0){
			b = (new Boolean(propValue));
			isDisableSecurity = b.booleanValue();
		}
		String strIsSilent = System.getProperty("IS_SILENT");
		if (strIsSilent != null && strIsSilent.length() > 0){
			isSilent = (new Boolean(strIsSilent)).booleanValue();
		}
		// The response file path is taken only in silent mode and stays null if RESPONSE_FILE is
		// unset; silentConfig then writes the files without applying a response.
		if(isSilent){
			responseFile = System.getProperty("RESPONSE_FILE");
		}
	}
	/**
	 * In silent mode the message goes to standard output; otherwise a modal dialog with the given
	 * title and type is shown over parent.
	 */
	private static void promptMessage(boolean isSilent, Component parent, Object message, String title, int msgType) {
		if (isSilent) {
			// in silent mode the title is not printed
			System.out.println("---- " + message);
		} else {
			JOptionPane.showMessageDialog(parent, message, title, msgType);
		}
	}
}
