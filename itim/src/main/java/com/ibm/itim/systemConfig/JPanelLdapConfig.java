/*
 * Configures a directory server through a Swing panel, either preparing it for first use or
 * upgrading its data, and exits the JVM when a run finishes. The constructor reads JVM system
 * properties and the provider and home values from PropertiesManager. It loads the main and
 * connection .properties files, plus any readable .bak copies, into per-line buffers, then picks
 * upgrade or fresh mode. In fresh mode the Continue button needs two presses: the first tests the
 * entered connection and detects the vendor, the second checks the root DN, loads schema, indexes
 * and data, and saves the files. In upgrade mode one press tests the stored connection, saves the
 * files and runs the version-specific chain in upgrade(). Every file edit goes through setProperty
 * into the shared buffers and reaches disk only when updatePropertiesFiles rewrites them.
 */
package com.ibm.itim.systemConfig;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.remoteservices.transformation.EnroleAgentSchemaUtils;
import com.ibm.itim.util.DSML2JNDI;
import com.ibm.itim.util.DataLoaderUtil;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.util.SchemaLoaderUtil;
import com.ibm.itim.util.ui.UIUtil;
import com.ibm.itim.webclient.util.UnicodeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Implements LdapConfigConst, which supplies LDAP_DSML_FILE_PATH for every schema, template and
 * DSML path below. Button handling runs on the Swing event dispatch thread, so long directory
 * operations block the window, and the code forces repaints before them.
 */
public class JPanelLdapConfig extends JPanel implements LdapConfigConst {

	/**
	 * These are keys, not texts: each is resolved through Config.getErrorMessage, getMessage or
	 * getLabel. Some calls also pass argument arrays, such as the old and new version numbers.
	 */
	private static final String DATA_REQUIRED_TEST_DIR = "JPanelDirectoryConfig.DATA_REQUIRED_TEST_DIR";    
	private static final String DIR_CONNECTION_SUCCESS = "JPanelDirectoryConfig.DIR_CONNECTION_SUCCESS";    
	private static final String DIR_CONFIG_CONTINUE = "JPanelLdapConfig.DIR_CONFIG_CONTINUE";    
	private static final String DIR_DRIVER_MISSING_IN_PROPERTIES_FILE = 
		"JPanelDirectoryConfig.DIR_DRIVER_MISSING_IN_PROPERTIES_FILE";	
    private static final String DATA_REQUIRED_ENROLE_DIR_CONFIG = 
        "JPanelLdapConfig.DATA_REQUIRED_ENROLE_DIR_CONFIG";    
    private static final String INPUT_VALID_DN = "JPanelLdapConfig.INPUT_VALID_DN";    
    private static final String LDAP_CONFIG_SUCCESS = "JPanelLdapConfig.LDAP_CONFIG_SUCCESS";    
    private static final String ERROR_LOADING_INDEX_INTEGRITY = "JPanelLdapConfig.ERROR_LOADING_INDEX_INTEGRITY";   
    private static final String ERROR_LOADING_SCHEMA = "JPanelLdapConfig.ERROR_LOADING_SCHEMA";   
    private static final String ERROR_LOADING_DATA_CONSTRAINTS = "JPanelLdapConfig.ERROR_LOADING_DATA_CONSTRAINTS";    
    private static final String ERROR_SELECT_DATABASE = "JPanelLdapConfig.ERROR_SELECT_DATABASE";
    private static final String ERROR_NO_DATABASE_FOUND = "JPanelLdapConfig.ERROR_NO_DATABASE_FOUND";
    private static final String ERROR_TENANT_ID_WITH_COMMA = "JPanelLdapConfig.ERROR_TENANT_ID_WITH_COMMA";
    private static final String ERROR_UPGRADE_NOT_SUPPORTED = "JPanelLdapConfig.ERROR_UPGRADE_NOT_SUPPORTED";
    private static final String ERROR = "JPanelLdapConfig.ERROR";
    private static final String EXIT_LDAP_CONFIG = "JPanelLdapConfig.EXIT_LDAP_CONFIG";
    private static final String DIR_CONNECTION_FAILED = "DirectoryTester.DIR_CONNECTION_FAILED";
    private static final String ERROR_UPGRADING_DATA = "JPanelLdapConfig.ERROR_UPGRADING_DATA";
    private static final String MISSING_PROPERTIES = "JPanelLdapConfig.MISSING_PROPERTIES";
    private static final String INVALID_UPGRADE_OPTION = "JPanelLdapConfig.INVALID_UPGRADE_OPTION";
    private static final String INVALID_TENANT_NAME = "JPanelLdapConfig.INVALID_TENANT_NAME";
    private static final String LDAP_UPGRADE = "JPanelLdapConfig.LDAP_UPGRADE";
    private static final String LDAP_UPGRADE_IN_PROCESS = "JPanelLdapConfig.LDAP_UPGRADE_IN_PROCESS";
    private static final String RUN_LDAP_UPDATE_PGM = "JPanelLdapConfig.RUN_LDAP_UPDATE_PGM";
    private static final String LDAP_UPGRADE_SUCCESSFUL = "JPanelLdapConfig.LDAP_UPGRADE_SUCCESSFUL";
    private static final String LDAP_PARTIAL_UPGRADE_SUCCESSFUL = "JPanelLdapConfig.LDAP_PARTIAL_UPGRADE_SUCCESSFUL";
    private static final String APPLY_44_CHANGES = "JPanelLdapConfig.APPLY_44_CHANGES";
    private static final String PROPERTIES_FILE_NOT_FOUND="SystemConfigProperty.PROPERTIES_FILE_NOT_FOUND";		
    private static final String PROPERTIES_FILE_IO_EXCEPTION="SystemConfigProperty.PROPERTIES_FILE_IO_EXCEPTION";		
	private static final String OK = "JPanelLdapConfig.OK";
    private static final String MESSAGE_TITLE = "MESSAGE_TITLE";
    private static final String LDAP_VERSION = "JPanelLdapConfig.LDAP_VERSION";
    
    /**
     * LDAP_PASSWORD_ENCRYPT_FLAG is the key isPwdEncrypted reads. ENROLE_PROPERTY is the
     * property-set name handed to PropertiesManager for the vendor and home lookups.
     */
    private static final String LDAP_PASSWORD_ENCRYPT_FLAG="enrole.password.ldap.encrypted";
    private static final String ENROLE_PROPERTY="enrole";
    
	/**
	 * Directory and file names used to build paths under strEnroleHome, plus vendor strings that
	 * ldapVendor is compared to with equalsIgnoreCase. getLdapVendor returns these same constants,
	 * so the comparisons line up.
	 */
	private final String CONST_STRING_DIR_DATA = "data";	
	private final String CONST_STRING_DIR_CONFIG = "config";		
	private final String CONST_STRING_DIR_LDAP = "ldap";
	private final String CONST_STRING_DIR_IPLANET = "iplanet";    
	private final String CONST_STRING_DIR_SUN = "Sun";    
	private final String CONST_STRING_DIR_NETSCAPE = "Netscape";    
	private final String CONST_STRING_DIR_IBM = "ibm";  
	private final String CONST_STRING_DIR_NOVELL = "novell";
	private final String ER_INDEXES_CONF = "er-indexes.conf";
	private final String ER_INTEGRITY_CONF = "er-integrity.conf";
	private final String DIRECTORY4 = "Directory/4";
	private final String DIRECTORY5 = "Directory/5";
	
	/**
	 * Filled once by getAllSystemProperties from JVM system properties. Each of these except
	 * ldifFileIn and ldifFileOut is replaced by "" when missing, so later equals calls on them do
	 * not see null.
	 */
	private String strOSName;
	private String strLineSeparator;
    private String strMultiTenant;
    private String strUpgrade = "";
    private String strIsInstallUpgrade;
    private String ldifFileIn;
    private String ldifFileOut;
    private String upgradeOption;
    
    /**
     * JNDI environment shared by testLdapConnection, getLdapVendor, upgrade and the
     * vendor-specific connects in loadIndexAndIntegrity. setUiDefaultData and setUiUpgradeData
     * fill it from the files, and the first Continue step replaces it with the environment built
     * from the text fields.
     */
    Hashtable ldapEnv = new Hashtable();
    
    /**
     * Both start true and are cleared by CheckBakFiles when the file is absent or unreadable. They
     * decide whether each .bak file is read, whether its lines are edited and whether it is
     * rewritten.
     */
    boolean bExistEnroleBak = true;
    boolean bExistEnroleLdapConnectionBak = true;
    
	// buffer to store data from .bak
	private Vector vectorenRoleBakPropertiesFileBuffer = new Vector();
	/**
	 * Each Vector holds one StringBuffer per line of its file, comments and blank lines included,
	 * and the paired Hashtable maps a property name to that line's position. Edits change the
	 * StringBuffer in place, so writeProperties reproduces the file with only the values changed.
	 * The four pairs cover the main and connection .properties files and their .bak copies.
	 */
	private Hashtable hashtableenRoleBakPropertiesIndex = new Hashtable();
	private Vector vectorenRolePropertiesFileBuffer = new Vector();
	private Hashtable hashtableenRolePropertiesIndex = new Hashtable();
	private Vector vectorenRoleLDAPConnectionBakPropertiesFileBuffer = new Vector();
	private Hashtable hashtableenRoleLDAPConnectionBakPropertiesIndex = new Hashtable();
	private Vector vectorenRoleLDAPConnectionPropertiesFileBuffer = new Vector();
	private Hashtable hashtableenRoleLDAPConnectionPropertiesIndex = new Hashtable();
	
    /**
     * Connection and tenant values loaded by setUiDefaultData or setUiUpgradeData. In upgrade mode
     * updateProperties writes these fields, not the text fields, back to the buffers.
     * strDnLocation is also set from the DN field in the install step.
     */
    private String strDirectoryDriver;
    private String strPrincipalDN;
	private String strSecurityCredentials;
    private String strLdapConnectionUrl;
    private String strDnLocation;
    private String EstimateManagedAcct = "1";
    private String strOrganization = null;
    private String strTenantID = null;

    private String ITIMHome = null;
    
    
	/**
	 * Initial list contents. After a first connection whose vendor is CONST_STRING_DIR_IPLANET,
	 * the list data is replaced by the sorted database names read from the directory.
	 */
	private final String[] strArrayTestDbType =
		{ "DB2", "Informix", "Ingres", "Interbase", "NonStop SQL", "Oracle", "Progress", "Quadbase-SQL", "SQL Anywhere", "SQLBase", "SQL Server", "Supra", "Sybase", "XDB"};
	private JFrame frame;
	private JButton jButtonContinue,jButtonCancel;
    private JTextField jTextFieldPrincipalDN = new JTextField();
    private JPasswordField jTextFieldPassword = new JPasswordField();
    private JTextField jTextFieldHostName = new JTextField();
    private JTextField jTextFieldPort = new JTextField();
    /**
     * Maps each database name shown in jListDbType to its DN and is filled in the first Continue
     * step. loadIndexAndIntegrity turns the selected names back into DNs through it.
     */
    private HashMap dbHashMap;
    private JList jListDbType = new JList(strArrayTestDbType);
    JScrollPane jScrollPaneDbType = new JScrollPane(jListDbType);
    private JTextField jTextFieldEstimateManagedAcct = new JTextField();
    private JTextField jTextFieldOrganization = new JTextField();
    private JTextField jTextFieldTenantID = new JTextField();
    private JTextField jTextFieldEnroleDn = new JTextField();
    private JRadioButton jRadioButtonIBMDirServer, jRadioButtonSunDirServer_5;
    private JLabel jLabelTestlDAPConnection,
					JLabelLdapVersion,
					JLabelLdapInfo,
					JLabelPrincipalDN,
					JLabelPassword,
					JLabelHostName,
					JLabelPort,
					JLabelEnroleInfo,
					JLabelDbType,
					JLabelEstimateManagedAcct,
					JLabelOrganization,
					JLabelTenantID,
                    JLabelEnroleDn;
    private String strWeblogicHome;
    private String strEnroleHome;
    private String strLdapStatusFile;
    /**
     * False until a Continue press connects. Once true, the next press takes the install step, and
     * isMissingTestData checks the install fields instead of the connection fields.
     */
    private boolean bLdapConnected;
    private boolean isUpgrade = false;
    /**
     * oldVersion comes from the OLD_VERSION system property and newVersion from
     * Messages.properties under the data directory; newVersion stays 0 when that file is missing.
     */
    private float oldVersion=0;
    private float newVersion=0;
    /**
     * Read from the main properties file and from its .bak copy. They decide, separately for each
     * file, whether credentials are decrypted on load and encrypted on store.
     */
    boolean isLdapPwdEncrypted=false;
    boolean isLdapPwdEncryptedBak=false;
    String ldapVendor = "";
    /**
     * Set by loadSchema and read by the CONST_STRING_DIR_IBM branch of loadIndexAndIntegrity, so
     * schema loading must come first on every path that builds indexes.
     */
    SchemaLoaderUtil schemaLoader = null;

    /**
     * The steps run in a required order. System properties come first, since createDirDataPanel
     * tests strMultiTenant. The panels come next, because setUiDefaultData and setUiUpgradeData
     * write into their fields. Then the .bak check decides which files are read, and all files are
     * read before any value is taken from them.
     */
    public JPanelLdapConfig(JFrame frame, String strWeblogicHome, String strEnroleHome, String strLdapStatusFile) {
        String messageNew,str;
        
		this.frame = frame;
		this.strEnroleHome = strEnroleHome;
        this.strWeblogicHome = strWeblogicHome;
		this.strLdapStatusFile = strLdapStatusFile;
		
        getAllSystemProperties();
        
        try{
            // On IOException ldapVendor keeps "" and ITIMHome stays null. A null ITIMHome later
            // turns off the tenant-name clash check, and an empty vendor matches none of the
            // vendor branches until a connection sets it.
            ldapVendor = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTY, "enrole.ldap.provider");
            ITIMHome = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTY, "enrole.ldapserver.home");
        }
        catch(IOException ex){
            System.out.println("No ldap vendor or itim home defined in enrole properties file");
            showMessage(ERROR, ex);
        }

        // get the new Version
        messageNew = strEnroleHome+File.separator+"data"+File.separator+"Messages.properties";
        System.out.println("Old Version="+oldVersion);
        
        File fileTest = new File(messageNew);
        if (fileTest.exists()) {
            // newVersion only feeds messages shown to the user; it stays 0 when the file is
            // absent.
            newVersion = GetEnroleReleaseVersion.getVersionAsNumber(messageNew);
            System.out.println("New Version="+newVersion);
        }
       
        setLayout(new BorderLayout());
		add(createDirDataPanel(), BorderLayout.CENTER);
		
		add(createTestPanel(), BorderLayout.SOUTH);
		
        // determine whether there are .bak files
        CheckBakFiles();

        // read the .bak file if it exists
        if (bExistEnroleBak) readenRoleBakProperties();
        if (bExistEnroleLdapConnectionBak) readenRoleLDAPConnectionBakProperties();
        
        // read the .properties file
        readenRoleProperties();
        readenRoleLDAPConnectionProperties();

        System.out.println("bExistEnroleBak: " + bExistEnroleBak + "\n"
                         + "bExistEnroleLdapConnectionBak: " + bExistEnroleLdapConnectionBak + "\n" 
                         + "enRole Home: " + strEnroleHome + "\n"
                         + "UPGRADE flag = " + strUpgrade);

        if (ldifFileIn != null)  System.out.println("Input LDIF file="+ldifFileIn);
        if (ldifFileOut != null)  System.out.println("Output LDIF file="+ldifFileOut);
        System.out.println("UgradeOption="+upgradeOption);
         
        // This flag from enRole.properties decides in getUiData and updateProperties whether the
        // password is encrypted before it is stored, and in setUiUpgradeData whether it is decrypted.
        isLdapPwdEncrypted=isPwdEncrypted(strEnroleHome+File.separator+"data"+File.separator+"enRole.properties");
        // setUiUpgradeData and setUiDefaultData decrypt the .bak credentials only when this is true.
        if (bExistEnroleBak)
            isLdapPwdEncryptedBak=isPwdEncrypted(strEnroleHome+File.separator+"data"+File.separator+"enRole.bak");
        // Three modes. UPGRADE=YES without INSTALL_UPGRADE=YES loads the old values, locks the
        // form and waits for the OK press. With INSTALL_UPGRADE=YES, an old version from 4.3 to
        // 4.5 inclusive runs the upgrade at once; 4.0 up to below 4.3 shows the unsupported
        // message and exits; anything else, such as 3.9 or 4.6, exits silently. Any other UPGRADE
        // value means a fresh configuration.
        if (strUpgrade.equals("YES") ) {
            if (!strIsInstallUpgrade.equals("YES")) {
                // admin upgrade
                setUiUpgradeData();
                disableAllControl();
            }
            else { 
                // install upgrade
                if (oldVersion >= 4.3f && oldVersion <= 4.5f) {
                    // 4.3 and 4.5 will be automatically handled
                    setUiUpgradeData();
                    disableAllControl();
                    // The handler ignores its event, so null is passed. On this path the handler
                    // calls System.exit after either outcome of the connection test.
                    jButtonContinue_actionPerformed(null);
                }
                else if (oldVersion >= 4.0f && oldVersion < 4.3f) {
                    str = Config.getErrorMessage(ERROR_UPGRADE_NOT_SUPPORTED, new String[] {""+oldVersion, ""+newVersion});
                    String strErr = Config.getErrorMessage(ERROR);
                    JOptionPane.showMessageDialog(this, str, strErr, JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }
                else {
                    System.exit(0);
                }
            }
        }
        else {
            // normal install
            System.out.println("This is fresh configuration...");
            // disable everything
            setUiDefaultData();
            
			JLabelEnroleInfo.setEnabled(false);
			JLabelEnroleDn.setEnabled(false);
            JLabelDbType.setVisible(false);
            jScrollPaneDbType.setVisible(false);
            
			if (!strMultiTenant.equals("MULTI_TENANT")) {
				JLabelEstimateManagedAcct.setEnabled(false);
				JLabelOrganization.setEnabled(false);
				JLabelTenantID.setEnabled(false);
			}	

			jTextFieldEnroleDn.setEnabled(false);
			if (!strMultiTenant.equals("MULTI_TENANT")) {
				jTextFieldEstimateManagedAcct.setEnabled(false);
				jTextFieldOrganization.setEnabled(false);
				jTextFieldTenantID.setEnabled(false);
			}	
        }
    }

	/**
	 * Builds a two-column GridBagLayout with labels in column 0 and inputs in column 1. The status
	 * label and vendor radio panel take rows 0 and 1, and the connection fields rows 3 to 6. The
	 * single GridBagConstraints is reused, so the insets and weightx set here carry into every
	 * later add.
	 */
	private JPanel createDirDataPanel() {
		JPanel panel = new JPanel();

		jLabelTestlDAPConnection =
			new JLabel(Config.getLabel("LdapConfigInputLdapServiceInfo"));
		jLabelTestlDAPConnection.setForeground(Color.red);
		JLabelLdapVersion =
            new JLabel(Config.getLabel(LDAP_VERSION) + ':', SwingConstants.RIGHT);
		JLabelLdapInfo =
			new JLabel(Config.getLabel("LdapConfigLdapServiceInfo") + ":", SwingConstants.RIGHT);
		JLabelLdapInfo.setForeground(Color.blue);
		JLabelPrincipalDN =
			new JLabel(Config.getLabel("LdapConfigPrincipalDN") + ":", SwingConstants.RIGHT);
		JLabelPassword =
			new JLabel(Config.getLabel("LdapConfigPassword") + ":", SwingConstants.RIGHT);
		JLabelHostName =
			new JLabel(Config.getLabel("LdapConfigHostName") + ":", SwingConstants.RIGHT);
		JLabelPort =
			new JLabel(Config.getLabel("LdapConfigPort") + ":", SwingConstants.RIGHT);
		JLabelEnroleInfo =
			new JLabel(Config.getLabel("LdapConfigEnroleDirInfo") + ":", SwingConstants.RIGHT);
		JLabelEnroleInfo.setForeground(Color.blue);
		JLabelDbType =
			new JLabel(Config.getLabel("LdapConfigSelectDatabase") + ":", SwingConstants.RIGHT);
		JLabelEstimateManagedAcct =
			new JLabel(Config.getLabel("LdapConfigNumberHashedBuckets") + ":", SwingConstants.RIGHT);
		JLabelOrganization =
			new JLabel(Config.getLabel("LdapConfigOrganization") + ":", SwingConstants.RIGHT);
		JLabelTenantID =
			new JLabel(Config.getLabel("LdapConfigTenantID") + ":", SwingConstants.RIGHT);

		JLabelEnroleDn =
			new JLabel(Config.getLabel("LdapConfigDnToInstallEnrole") + ":", SwingConstants.RIGHT);
        
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		panel.setLayout(gbl);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		UIUtil.setInsets(gbc.insets, 5, 5, 0, 0);

		// Labels
		UIUtil.add(JLabelLdapInfo, panel, gbl, gbc, 0, 2, 1, 1);
		UIUtil.add(JLabelPrincipalDN, panel, gbl, gbc, 0, 3, 1, 1);
		UIUtil.add(JLabelPassword, panel, gbl, gbc, 0, 4, 1, 1);
		UIUtil.add(JLabelHostName, panel, gbl, gbc, 0, 5, 1, 1);
		UIUtil.add(JLabelPort, panel, gbl, gbc, 0, 6, 1, 1);
		UIUtil.add(JLabelEnroleInfo, panel, gbl, gbc, 0, 7, 1, 1);
		UIUtil.add(JLabelDbType, panel, gbl, gbc, 0, 8, 1, 1);
		// Without MULTI_TENANT, the estimate, organization and tenant labels take rows 9 to 11 and
		// the DN label row 12. With it, those three rows are never added and the DN moves up to
		// row 9. The input block below mirrors this so each input lines up with its label.
		if (!strMultiTenant.equals("MULTI_TENANT")) {
			UIUtil.add(JLabelEstimateManagedAcct, panel, gbl, gbc, 0, 9, 1, 1);
			UIUtil.add(JLabelOrganization, panel, gbl, gbc, 0, 10, 1, 1);
			UIUtil.add(JLabelTenantID, panel, gbl, gbc, 0, 11, 1, 1);
			UIUtil.add(JLabelEnroleDn, panel, gbl, gbc, 0, 12, 1, 1);
		} else {
			UIUtil.add(JLabelEnroleDn, panel, gbl, gbc, 0, 9, 1, 1);
		}

		// TextFields
		UIUtil.setInsets(gbc.insets, 5, 5, 0, 5);
		// Only column 1 gets horizontal weight, so extra width goes to the inputs while the labels
		// keep their preferred width.
		gbc.weightx = 1.0;

		UIUtil.add(jLabelTestlDAPConnection, panel, gbl, gbc, 1, 0, 1, 1);
        UIUtil.add(createRadioButtonPanel(), panel, gbl, gbc, 1, 1, 1, 1);
		UIUtil.add(jTextFieldPrincipalDN, panel, gbl, gbc, 1, 3, 1, 1);
		UIUtil.add(jTextFieldPassword, panel, gbl, gbc, 1, 4, 1, 1);
		UIUtil.add(jTextFieldHostName, panel, gbl, gbc, 1, 5, 1, 1);
		UIUtil.add(jTextFieldPort, panel, gbl, gbc, 1, 6, 1, 1);
        UIUtil.add(jScrollPaneDbType, panel, gbl, gbc, 1, 8, 1, 1);
		if (!strMultiTenant.equals("MULTI_TENANT")) {
			UIUtil.add(jTextFieldEstimateManagedAcct, panel, gbl, gbc, 1, 9, 1, 1);
			UIUtil.add(jTextFieldOrganization, panel, gbl, gbc, 1, 10, 1, 1);
			UIUtil.add(jTextFieldTenantID, panel, gbl, gbc, 1, 11, 1, 1);
			UIUtil.add(jTextFieldEnroleDn, panel, gbl, gbc, 1, 12, 1, 1);
		} else {
			UIUtil.add(jTextFieldEnroleDn, panel, gbl, gbc, 1, 9, 1, 1);
		}
		return panel;
	}

	/**
	 * Create a panel containing radio buttons which allow the user to 
	 * identify which Directory server product will be used.
	 */
	private JPanel createRadioButtonPanel() {
		// Create a button group and configure both radio buttons.
		jRadioButtonIBMDirServer = new JRadioButton("IBM Directory Server");
		jRadioButtonIBMDirServer.setActionCommand("IBM Directory Server");
		jRadioButtonSunDirServer_5 = new JRadioButton("Sun ONE Directory Server 5.1");
		jRadioButtonSunDirServer_5.setActionCommand("Sun ONE Directory Server 5.1");
		jRadioButtonIBMDirServer.addActionListener(lSymAction);
		jRadioButtonSunDirServer_5.addActionListener(lSymAction);
		ButtonGroup groupDirServer = new ButtonGroup();
		groupDirServer.add(jRadioButtonIBMDirServer);
		groupDirServer.add(jRadioButtonSunDirServer_5);

		// Add the products of the panel.
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout());
		panel.add(jRadioButtonIBMDirServer);
		panel.add(jRadioButtonSunDirServer_5);
        
        // Both buttons are disabled at once, so only code selects them: the first Continue step
        // and setUiUpgradeData mark the detected vendor. Their action events reach SymAction,
        // which does nothing with them.
        jRadioButtonIBMDirServer.setEnabled(false);
        jRadioButtonSunDirServer_5.setEnabled(false);
		return panel;
	}


	/**
	 * The Continue button starts with the test label. It is relabelled after a successful
	 * connection, or to OK by disableAllControl in upgrade mode. Both buttons route through
	 * lSymAction.
	 */
	private JPanel createTestPanel() {
		JPanel panel = new JPanel();
		jButtonContinue =
			new JButton(
				"  " + Config.getLabel("LdapConfigTest") + "  ");
          jButtonContinue.setActionCommand(Config.getLabel("LdapConfigTest"));
          jButtonContinue.setToolTipText(Config.getLabel("LdapConfigTest"));
		jButtonContinue.setSize(100, 25);
		

		jButtonCancel =
			new JButton(Config.getLabel("LdapConfigCancel") );
        jButtonCancel.setActionCommand(Config.getLabel("LdapConfigCancel"));
        jButtonCancel.setToolTipText(Config.getLabel("LdapConfigCancel"));
		jButtonCancel.setSize(100, 25);
		

		jButtonContinue.addActionListener(lSymAction);
		jButtonCancel.addActionListener(lSymAction);
		panel.add(jButtonContinue);
		panel.add(jButtonCancel);
		return panel;
	}

	/**
	 * Instance field initialisers run before the constructor body, so this listener already exists
	 * when the constructor builds the buttons that register it.
	 */
	private SymAction lSymAction = new SymAction();

	/**
	 * Dispatches by event source. Radio-button events fall into empty branches and do nothing.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == jRadioButtonIBMDirServer)
				;
			else if (object == jRadioButtonSunDirServer_5)
				;
			else if (object == jButtonContinue)
				jButtonContinue_actionPerformed(event);
			else if (object == jButtonCancel)
				jButtonCancel_actionPerformed(event);
		}
	}

	/**
	 * One handler drives three flows, chosen by strUpgrade and bLdapConnected: the upgrade run,
	 * the connection test with vendor detection on the first press, and the directory install on
	 * the second press. The upgrade and install flows end with System.exit. Validation failures
	 * and caught errors return and leave the panel open for another try.
	 */
	void jButtonContinue_actionPerformed(ActionEvent event) {
        
		if(strUpgrade.equals("YES")) {
            // upgrade...
            Cursor curCursor = frame.getCursor();
            frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            // Uses ldapEnv as setUiUpgradeData filled it from the files, since the inputs are
            // disabled in upgrade mode.
            boolean connected = testLdapConnection();
            frame.setCursor(curCursor);
            
            if (connected)
            {
                    
                curCursor = frame.getCursor();
                frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // The values are written to disk before upgrade() starts, so the files point at
                // the target directory even if the upgrade fails. upgrade() writes them again
                // after a successful run.
                updateProperties();
                System.out.println("********** update property files **********");
                updatePropertiesFiles();		

                int rc = upgrade();
                frame.setCursor( curCursor );
                // 0 shows success. 1 shows partial success, with the output LDIF file and the bin
                // directory as arguments. Any other value points the user to the update program in
                // bin. The JVM exits afterwards whatever the result.
                if (rc == 0){ 
                JOptionPane.showMessageDialog(  this, 
                    Config.getMessage(LDAP_UPGRADE_SUCCESSFUL, null), 
                    Config.getLabel( MESSAGE_TITLE ),
                    JOptionPane.INFORMATION_MESSAGE );
                } else if (rc == 1) {
                JOptionPane.showMessageDialog(  this, 
                    Config.getMessage(LDAP_PARTIAL_UPGRADE_SUCCESSFUL,
                        new String[] {ldifFileOut, strEnroleHome+File.separator+"bin"}), 
                    Config.getLabel( MESSAGE_TITLE ),
                    JOptionPane.INFORMATION_MESSAGE );
                } else {
                JOptionPane.showMessageDialog(  this, Config.getMessage(RUN_LDAP_UPDATE_PGM, new String[] {strEnroleHome+File.separator+"bin"}), 
                        Config.getLabel( MESSAGE_TITLE ), 
                        JOptionPane.INFORMATION_MESSAGE );
                }
                System.exit(0);
            }
            else
            {	
                // Bring the message to User's notice.
                jLabelTestlDAPConnection.setText(
                    Config.getErrorMessage(DIR_CONNECTION_FAILED));
                // paintImmediately puts the failure text on screen now, because this code runs on
                // the event thread and a normal repaint request would only be processed later.
                this.paintImmediately(
                    this.getLocation().x,
                    this.getLocation().y,
                    this.getSize().width,
                    this.getSize().height);

                JOptionPane.showMessageDialog(  this, Config.getMessage(RUN_LDAP_UPDATE_PGM, new String[] {strEnroleHome+File.separator+"bin"}), 
                        Config.getLabel( MESSAGE_TITLE ), 
                        JOptionPane.INFORMATION_MESSAGE );
                        
                System.exit(0);
            }
            return;

        }
		// After a connection with either of these two vendor values, at least one database must be
		// selected, because loadIndexAndIntegrity indexes each selected database. Selecting index
		// 0 and then removing it leaves the focused list with nothing selected. On the first press
		// bLdapConnected is false, so the check is skipped.
		if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_IPLANET)) {
		  try {
			if (bLdapConnected) {
				Object[] dbSelectedArray = jListDbType.getSelectedValues();
				if (dbSelectedArray.length == 0) {
					String strMsg = Config.getErrorMessage(ERROR_SELECT_DATABASE, null);
					String strTitle = Config.getLabel(MESSAGE_TITLE);
					JOptionPane.showMessageDialog(this, strMsg, strTitle, JOptionPane.INFORMATION_MESSAGE);
					jListDbType.requestFocus();	
		            jListDbType.setSelectedIndex(0);
			         jListDbType.removeSelectionInterval(0,0);
					return;
				}
			 }	  			
		  }
		  catch (Exception e) {
			String strTitle = Config.getLabel(MESSAGE_TITLE);
			JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
			return;
		  }
        }

		if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_NETSCAPE)) {
		  try {
			if (bLdapConnected) {
				Object[] dbSelectedArray = jListDbType.getSelectedValues();
				if (dbSelectedArray.length == 0) {
					String strMsg = Config.getErrorMessage(ERROR_SELECT_DATABASE, null);
					String strTitle = Config.getLabel(MESSAGE_TITLE);
					JOptionPane.showMessageDialog(this, strMsg, strTitle, JOptionPane.INFORMATION_MESSAGE);
					jListDbType.requestFocus();	
		            jListDbType.setSelectedIndex(0);
			         jListDbType.removeSelectionInterval(0,0);
					return;
				}
			 }	  			
		  }
		  catch (Exception e) {
			String strTitle = Config.getLabel(MESSAGE_TITLE);
			JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
			return;
		  }
        }
		// The message depends on the step: missing connection data before connecting, missing
		// install data after. isMissingTestData has already moved focus to the first empty field.
		if (isMissingTestData()) {
			if (!bLdapConnected) {
				JOptionPane.showMessageDialog(
					this,
					Config.getErrorMessage(DATA_REQUIRED_TEST_DIR),
					Config.getLabel(MESSAGE_TITLE),
					JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(
					this,
					Config.getErrorMessage(DATA_REQUIRED_ENROLE_DIR_CONFIG),
					Config.getLabel(MESSAGE_TITLE),
					JOptionPane.INFORMATION_MESSAGE);
			}
			return;
		}
        
		// Outside multi-tenant mode, the tenant ID may not equal the value part of the configured
		// server home. Both are lower-cased, and the home is cut after its first '=' when that '='
		// is not its first character. With a home of "ou=Home" and a tenant of " home ", both
		// become "home" and the entry is rejected. The check is skipped when the tenant is empty
		// or ITIMHome is null.
		if (!strMultiTenant.equals("MULTI_TENANT")) {
		    String strTenant = jTextFieldTenantID.getText();
		    if (strTenant.length()>0 && ITIMHome != null) {
		        strTenant = strTenant.trim().toLowerCase();
		        String itim_home = ITIMHome.toLowerCase();
		        int equals = itim_home.indexOf("=");
		        if (equals>0) 
		            itim_home = itim_home.substring(equals+1);
		        if (itim_home.equals(strTenant))
		        {
		            JOptionPane.showMessageDialog(
	                        this,
	                        Config.getErrorMessage(INVALID_TENANT_NAME, new String[] {itim_home }),
	                        Config.getLabel(MESSAGE_TITLE),
	                        JOptionPane.INFORMATION_MESSAGE);
		            jTextFieldTenantID.requestFocus();
		            return;
		        }
		    }
		}
		
		// validateEntries runs on both presses and rejects a tenant ID that contains a comma.
		if (!validateEntries()) 
		    return;
		    
		// On the first press only, the label is painted at once so the user sees it while the
		// blocking connection test runs.
		if (!bLdapConnected) {
			// Bring the message to User's notice.
			jLabelTestlDAPConnection.setText(
				Config.getLabel("LdapConfigTestLdapConnection"));
			this.paintImmediately(
				this.getLocation().x,
				this.getLocation().y,
				this.getSize().width,
				this.getSize().height);
		}
		// strDirectoryDriver comes from java.naming.factory.initial in the connection file or its
		// .bak. Without it no InitialDirContext can be built, so the handler stops here.
		if (strDirectoryDriver == null) {
			JOptionPane.showMessageDialog(
				this,
				Config.getErrorMessage(DIR_DRIVER_MISSING_IN_PROPERTIES_FILE, null),
				Config.getLabel(MESSAGE_TITLE),
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The finally block at the end restores this cursor, which covers every return inside the
		// try below.
		Cursor curCursor = frame.getCursor();
		frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		String strDirManager = jTextFieldPrincipalDN.getText().trim();
           
		String strManagerPassword = new String(jTextFieldPassword.getPassword()); 
		strManagerPassword = strManagerPassword.trim();
		
		String strDirIpAddress = "ldap://" + jTextFieldHostName.getText().trim() + ":" + jTextFieldPort.getText().trim(); 

		String strDirHostName = jTextFieldHostName.getText().trim();

		String strDirPort = jTextFieldPort.getText().trim();

		try {
			boolean bSuccess = false;
			
			if (!bLdapConnected) {
                System.out.println("Connecting to Directory Server");
				boolean connected = false;
				Hashtable env = new Hashtable();
				try {
					env.put(DirContext.INITIAL_CONTEXT_FACTORY, strDirectoryDriver);
					env.put(DirContext.PROVIDER_URL, strDirIpAddress);
					env.put(DirContext.SECURITY_PRINCIPAL, strDirManager);
					env.put(DirContext.SECURITY_CREDENTIALS, strManagerPassword);
					// ldapEnv is set before the test so getLdapVendor, which opens its own context
					// from ldapEnv, talks to the same server. If either call throws, a dialog
					// shows the exception and connected keeps the value it had at that moment. A
					// vendor lookup that fails after a successful test therefore still carries on
					// as connected.
					ldapEnv = env;
					connected = DirectoryTester.DirectoryConnectionTest(env);
					ldapVendor = getLdapVendor();
					System.out.println("Connection successful. Vendor="+ldapVendor);
				} catch (NullPointerException e) {
					String strTitle = Config.getLabel(MESSAGE_TITLE);
					JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					String strTitle = Config.getLabel(MESSAGE_TITLE);
					JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
				}
				if (connected) {
					// For CONST_STRING_DIR_IPLANET a second connection lists the server's
					// databases. If none are found, the handler returns with bLdapConnected still
					// false, so the next press tests the connection again.
					if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_IPLANET)) {
						jRadioButtonSunDirServer_5.setSelected(true);
	                    jListDbType.removeAll();
	                    NSLdapConfig ldap = new NSLdapConfig();
	                    if (ldap.connect(env)) {			
				          // build database list array 
						  dbHashMap = new HashMap(ldap.getLdapDatabases());
							if (dbHashMap.size()==0) {
								// The disconnect is skipped when os.name equals the one literal
								// tested; the same test guards disconnect and close in
								// configenRoleDirectory and upgrade.
								if (!strOSName.equalsIgnoreCase("HP-UX"))
									ldap.disconnect();
								JOptionPane.showMessageDialog(
								  this,
								  Config.getErrorMessage(ERROR_NO_DATABASE_FOUND, null),
								  Config.getLabel(MESSAGE_TITLE),
								  JOptionPane.INFORMATION_MESSAGE);
								return;			
							}	
				          HashSet dbHashSet = new HashSet(dbHashMap.keySet());
				          Object[]  dbArray = dbHashSet.toArray();
				          // The map keys are sorted so the list shows database names in order.
				          // loadIndexAndIntegrity maps the chosen names back to DNs through
				          // dbHashMap.
				          Arrays.sort(dbArray);
					      jListDbType.setListData(dbArray);
						  if (!strOSName.equalsIgnoreCase("HP-UX"))
					          ldap.disconnect();
	             		}
					} else if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_SUN)) {
						jRadioButtonSunDirServer_5.setSelected(true);
					} else {
						jRadioButtonIBMDirServer.setSelected(true);
					}
                    
					// From here on the next press takes the install branch, and ldapEnv keeps the
					// tested environment for the InitialDirContext opened there.
					bLdapConnected = true;
					ldapEnv = env;
					String strMsg = Config.getErrorMessage(DIR_CONNECTION_SUCCESS, null);
					strMsg =strMsg +"\n";
					strMsg += Config.getErrorMessage(DIR_CONFIG_CONTINUE, null);
					String strTitle = Config.getLabel(MESSAGE_TITLE);

					JOptionPane.showMessageDialog(
						this,
						strMsg,
						strTitle,
						JOptionPane.INFORMATION_MESSAGE);
						
					// Disable previous input fields
				    JLabelLdapVersion.setEnabled(false);
					JLabelLdapInfo.setEnabled(false);
					JLabelPrincipalDN.setEnabled(false);
					JLabelPassword.setEnabled(false);
					JLabelHostName.setEnabled(false);
					JLabelPort.setEnabled(false);
                    if (jRadioButtonIBMDirServer != null)
                        jRadioButtonIBMDirServer.setEnabled(false);
                    if (jRadioButtonSunDirServer_5 != null)
                       jRadioButtonSunDirServer_5.setEnabled(false);
					// The connection fields are locked because the install step connects with
					// ldapEnv, while getUiData later writes the field contents to the files.
					// Locking keeps the two the same.
					jTextFieldPrincipalDN.setEnabled(false);
					jTextFieldPassword.setEnabled(false);
					jTextFieldHostName.setEnabled(false);
					jTextFieldPort.setEnabled(false);
					// Enable upcoming input fields
					JLabelEnroleInfo.setEnabled(true);
					JLabelEnroleDn.setEnabled(true);
					if (!strMultiTenant.equals("MULTI_TENANT")) {
						JLabelEstimateManagedAcct.setEnabled(true);
						JLabelOrganization.setEnabled(true);
						JLabelTenantID.setEnabled(true);
					}
					// The database list is shown only for these two vendor values. The frame is
					// resized to its new preferred size so the extra row fits.
					if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_IPLANET)) {
						JLabelDbType.setVisible(true);
						jScrollPaneDbType.setVisible(true);	
	                    frame.setSize(frame.getPreferredSize().width, frame.getPreferredSize().height);
	                    this.frame.validate();
					}
					if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_NETSCAPE)) {
						JLabelDbType.setVisible(true);
						jScrollPaneDbType.setVisible(true);	
	                    frame.setSize(frame.getPreferredSize().width, frame.getPreferredSize().height);
	                    this.frame.validate();
					}
					jTextFieldEnroleDn.setEnabled(true);
					if (!strMultiTenant.equals("MULTI_TENANT")) {
						jTextFieldEstimateManagedAcct.setEnabled(true);
						jTextFieldOrganization.setEnabled(true);
						jTextFieldTenantID.setEnabled(true);
					}
	                	
					jLabelTestlDAPConnection.setText(Config.getLabel("LdapConfigInputDirectoryInfo"));
					// Change the button text
					jButtonContinue.setText(Config.getLabel("LdapConfigContinue"));
					jButtonContinue.setActionCommand(Config.getLabel("LdapConfigContinue"));
                    jButtonContinue.setToolTipText(Config.getLabel("LdapConfigContinue"));

				}
				else 
				  jLabelTestlDAPConnection.setText(Config.getLabel("LdapConfigInputLdapServiceInfo"));
			} 
			else 
			{
				// connected to the directory instance, install is in progress
				DirContext ctx = new InitialDirContext(ldapEnv);

				if (ctx != null) {
					// The root DN typed in the DN field must already exist in the directory.
					// lookup throws NameNotFoundException otherwise, and the user stays on this
					// step to correct it.
					String strRootDN = jTextFieldEnroleDn.getText().trim();
					strDnLocation = jTextFieldEnroleDn.getText().trim();
					try {
						ctx.lookup(strRootDN);
					} 
					catch (NameNotFoundException e) {
						JOptionPane.showMessageDialog(this, Config.getErrorMessage(INPUT_VALID_DN,null), Config.getLabel(MESSAGE_TITLE), JOptionPane.INFORMATION_MESSAGE);
						jLabelTestlDAPConnection.setText(Config.getLabel("LdapConfigInputDirectoryInfo"));
						jTextFieldEnroleDn.requestFocus();
						return;
					}
					catch (Exception e) {
							String strTitle = Config.getLabel(MESSAGE_TITLE);
							JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
							jLabelTestlDAPConnection.setText(Config.getLabel("LdapConfigInputDirectoryInfo"));
							return;
					}
          			jLabelTestlDAPConnection.setText(Config.getLabel("LdapConfigConfigureEnroleDirectory"));
					paintImmediately(getLocation().x, getLocation().y, getSize().width, getSize().height);
                    // get the new values
                    getUiData();
					if (configenRoleDirectory(ctx, strRootDN)) {
                        updatePropertiesFiles();
                        String strMsg = Config.getErrorMessage(LDAP_CONFIG_SUCCESS, null);
						String strTitle = Config.getLabel(MESSAGE_TITLE);

						JOptionPane.showMessageDialog(this, strMsg, strTitle, JOptionPane.INFORMATION_MESSAGE);
                    }
				  }
              // Reached after the install attempt whether it succeeded or not; a failed step has
              // already shown its own message through showMessage.
              System.exit(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			String strTitle = Config.getLabel(MESSAGE_TITLE);
			JOptionPane.showMessageDialog(this, ex, strTitle, JOptionPane.INFORMATION_MESSAGE);
		}
		finally {
			frame.setCursor(curCursor);
		}
	}


	/**
	 * Option 0 is the Yes button of YES_NO_OPTION. No, or closing the dialog, returns another
	 * value and keeps the panel open.
	 */
	void jButtonCancel_actionPerformed(ActionEvent event) {
		int iChoice =
			JOptionPane.showOptionDialog(
				this,
				Config.getErrorMessage(EXIT_LDAP_CONFIG, null),
				null,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				new ImageIcon(),
				null,
				null);

		if (iChoice == 0) {
			System.exit(0);
           
		}
	}

  	/** get the Ui data from the first window for bak 
 	*/
  	public void getUiData() {
        String strProperty;
        
        // Principal
        strProperty = jTextFieldPrincipalDN.getText().trim();
        setenRoleLDAPConnectionProperty("java.naming.security.principal", strProperty);
        if (bExistEnroleLdapConnectionBak) {
            setenRoleLDAPConnectionBakProperty("java.naming.security.principal", strProperty);
        }
		
        // Password
        strProperty = new String(jTextFieldPassword.getPassword());
        strProperty = strProperty.trim();
        
        if(isLdapPwdEncrypted){
			strProperty = EncryptionManager.getInstance().encrypt(strProperty);
        }
        
        setenRoleLDAPConnectionProperty("java.naming.security.credentials",strProperty);
        if (bExistEnroleLdapConnectionBak) {
			setenRoleLDAPConnectionBakProperty("java.naming.security.credentials",strProperty);
        }

        // LDAP connection
        strProperty = "ldap://" + jTextFieldHostName.getText().trim() + ":" + jTextFieldPort.getText().trim(); 
        setenRoleLDAPConnectionProperty("java.naming.provider.url", strProperty);
        if (bExistEnroleLdapConnectionBak) {
            setenRoleLDAPConnectionBakProperty("java.naming.provider.url", strProperty);
        }
		
        // estimated users
        if (!strMultiTenant.equals("MULTI_TENANT")) {
			// The estimate is rounded up to a whole number and written back to its field, where
			// loadDataAndConstraints reads it; getUiData stores it in no file. For "2.5" the int
			// part is 2 and 2.5 % 1 is 0.5, giving 3, while "4" stays 4. A non-numeric entry
			// throws NumberFormatException.
			strProperty = jTextFieldEstimateManagedAcct.getText().trim();
			float	fEntryValue =	Float.valueOf(strProperty).floatValue();
			int	iEntryValue =	Float.valueOf(strProperty).intValue();
			if (fEntryValue % 1 > 0) {
				iEntryValue = iEntryValue + 1;
			}
			strProperty = Integer.toString(iEntryValue);
			jTextFieldEstimateManagedAcct.setText(strProperty);
        }
		
        // root dn
        strProperty = jTextFieldEnroleDn.getText().trim();
        setenRoleProperty( "enrole.ldapserver.root", strProperty);
        if (bExistEnroleBak) {
            setenRoleBakProperty( "enrole.ldapserver.root", strProperty);
        }
			
        if (!strMultiTenant.equals("MULTI_TENANT")) {
			strOrganization = jTextFieldOrganization.getText().trim();
			strTenantID = jTextFieldTenantID.getText().trim();
        }
        else {
			// In multi-tenant mode the organization and tenant are written as empty values.
			strOrganization = "";
			strTenantID="";
        }
		
        setenRoleProperty( "enrole.organization.name", strOrganization);
        setenRoleProperty( "enrole.defaulttenant.id", strTenantID);
        setenRoleProperty( "enrole.ldap.provider", ldapVendor);
  	}

  	/** set the Ui data for the first window
 	*/
  	public void setUiDefaultData() {
        String strProperty;
        
        if (bExistEnroleBak && bExistEnroleLdapConnectionBak) {
			strDirectoryDriver = getenRoleLDAPConnectionBakProperty("java.naming.factory.initial");
			strPrincipalDN = getenRoleLDAPConnectionBakProperty("java.naming.security.principal");
			strSecurityCredentials = getenRoleLDAPConnectionBakProperty("java.naming.security.credentials");
            
            if (isLdapPwdEncryptedBak) {
                strSecurityCredentials = EncryptionManager.getInstance().decrypt(strSecurityCredentials);
            }
			strLdapConnectionUrl = getenRoleLDAPConnectionBakProperty("java.naming.provider.url");
			strDnLocation = getenRoleBakProperty("enrole.ldapserver.root");
			strOrganization = getenRoleBakProperty("enrole.organization.name");
			strTenantID = getenRoleBakProperty("enrole.defaulttenant.id");
            // A .bak without an organization name falls back to the tenant ID for the organization
            // field.
            if (strOrganization == null)
                strOrganization = strTenantID;
						
			ldapEnv.put(DirContext.INITIAL_CONTEXT_FACTORY, strDirectoryDriver);
			ldapEnv.put(DirContext.PROVIDER_URL, strLdapConnectionUrl);
			ldapEnv.put(DirContext.SECURITY_PRINCIPAL, strPrincipalDN);
			ldapEnv.put(DirContext.SECURITY_CREDENTIALS, strSecurityCredentials);

            // Principal address
			jTextFieldPrincipalDN.setText(strPrincipalDN);
            // password
            jTextFieldPassword.setText(strSecurityCredentials);
            // ldap port   
            strProperty = strLdapConnectionUrl;
            String strHostName=null,strPort=null;
            int iIndexColon = -1;
            int iIndexLdap = strProperty.indexOf("ldap://"); 
            if (iIndexLdap > -1) {
                strProperty = strProperty.substring(7);
                iIndexColon = strProperty.indexOf(":");
                if (iIndexColon > -1) {
                    strHostName=strProperty.substring(0, iIndexColon);
                    strPort=strProperty.substring(iIndexColon+1);
                }
            }
            jTextFieldHostName.setText(strHostName);
            jTextFieldPort.setText(strPort);
            
            // estimated users
            jTextFieldEstimateManagedAcct.setText("1");
            jTextFieldOrganization.setText(strOrganization);
            jTextFieldTenantID.setText(strTenantID);
            jTextFieldEnroleDn.setText(strDnLocation);
        }
        else {
			strDirectoryDriver = getenRoleLDAPConnectionProperty("java.naming.factory.initial");
            strProperty = getenRoleLDAPConnectionProperty("java.naming.security.principal");
            // Principal address
            jTextFieldPrincipalDN.setText(strProperty);
            strProperty = getenRoleLDAPConnectionProperty("java.naming.security.credentials");
            strProperty = getenRoleLDAPConnectionProperty("java.naming.provider.url");
            String strHostName=null,strPort=null;
            int iIndexColon = -1;
            int iIndexLdap = strProperty.indexOf("ldap://");
            if (iIndexLdap > -1) {
                strProperty = strProperty.substring(7);
                iIndexColon = strProperty.indexOf(":");
                if (iIndexColon > -1) {
                    strHostName=strProperty.substring(0, iIndexColon);
                    strPort=strProperty.substring(iIndexColon+1);
                }
            }
            // ldap port
            jTextFieldPort.setText(strPort);
            
            // estimated users
            jTextFieldEstimateManagedAcct.setText("1");
        }
    }
    
  	/** set the Ui data for the upgrade
 	*/
  private void setUiUpgradeData() {
        if (bExistEnroleBak && bExistEnroleLdapConnectionBak) {
			strDirectoryDriver = getenRoleLDAPConnectionBakProperty("java.naming.factory.initial");
			strPrincipalDN = getenRoleLDAPConnectionBakProperty("java.naming.security.principal");
			strSecurityCredentials = getenRoleLDAPConnectionBakProperty("java.naming.security.credentials");
            
            if (isLdapPwdEncryptedBak) {
                strSecurityCredentials = EncryptionManager.getInstance().decrypt(strSecurityCredentials);
            }
			strLdapConnectionUrl = getenRoleLDAPConnectionBakProperty("java.naming.provider.url");
			strDnLocation = getenRoleBakProperty("enrole.ldapserver.root");
			strOrganization = getenRoleBakProperty("enrole.organization.name");
            strTenantID = getenRoleBakProperty("enrole.defaulttenant.id");
            if (strOrganization == null)
                strOrganization = strTenantID;

			ldapEnv.put(DirContext.INITIAL_CONTEXT_FACTORY, strDirectoryDriver);
			ldapEnv.put(DirContext.PROVIDER_URL, strLdapConnectionUrl);
			ldapEnv.put(DirContext.SECURITY_PRINCIPAL, strPrincipalDN);
			ldapEnv.put(DirContext.SECURITY_CREDENTIALS, strSecurityCredentials);

            // Principal address
			jTextFieldPrincipalDN.setText(strPrincipalDN);
            // password
            jTextFieldPassword.setText(strSecurityCredentials);
            // ldap port   
            String strProperty= strLdapConnectionUrl;
            String strHostName=null,strPort=null;
            int iIndexColon = -1;
            int iIndexLdap = strProperty.indexOf("ldap://"); 
            if (iIndexLdap > -1) {
                strProperty = strProperty.substring(7);
                iIndexColon = strProperty.indexOf(":");
                if (iIndexColon > -1) {
                    strHostName=strProperty.substring(0, iIndexColon);
                    strPort=strProperty.substring(iIndexColon+1);
                }
            }
            jTextFieldHostName.setText(strHostName);
            jTextFieldPort.setText(strPort);
            
            // estimated users
            jTextFieldEstimateManagedAcct.setText("1");
            jTextFieldOrganization.setText(strOrganization);
            jTextFieldTenantID.setText(strTenantID);
            jTextFieldEnroleDn.setText(strDnLocation);
        }
        else {
			strDirectoryDriver = getenRoleLDAPConnectionProperty("java.naming.factory.initial");
			strPrincipalDN = getenRoleLDAPConnectionProperty("java.naming.security.principal");
			strSecurityCredentials = getenRoleLDAPConnectionProperty("java.naming.security.credentials");
            if (isLdapPwdEncrypted) {
                strSecurityCredentials = EncryptionManager.getInstance().decrypt(strSecurityCredentials);
            }
			strLdapConnectionUrl = getenRoleLDAPConnectionProperty("java.naming.provider.url");
			strDnLocation = getenRoleProperty("enrole.ldapserver.root");
			strOrganization = getenRoleProperty("enrole.organization.name");
            strTenantID = getenRoleProperty("enrole.defaulttenant.id");
            if (strOrganization == null)
                strOrganization = strTenantID;
			ldapEnv.put(DirContext.INITIAL_CONTEXT_FACTORY, strDirectoryDriver);
			ldapEnv.put(DirContext.PROVIDER_URL, strLdapConnectionUrl);
			ldapEnv.put(DirContext.SECURITY_PRINCIPAL, strPrincipalDN);
			ldapEnv.put(DirContext.SECURITY_CREDENTIALS, strSecurityCredentials);

            // Principal address
			jTextFieldPrincipalDN.setText(strPrincipalDN);
            // password
            jTextFieldPassword.setText(strSecurityCredentials);
            // ldap port   
            String strProperty= strLdapConnectionUrl;
            String strHostName=null,strPort=null;
            int iIndexColon = -1;
            int iIndexLdap = strProperty.indexOf("ldap://"); 
            if (iIndexLdap > -1) {
                strProperty = strProperty.substring(7);
                iIndexColon = strProperty.indexOf(":");
                if (iIndexColon > -1) {
                    strHostName=strProperty.substring(0, iIndexColon);
                    strPort=strProperty.substring(iIndexColon+1);
                }
            }
            jTextFieldHostName.setText(strHostName);
            jTextFieldPort.setText(strPort);
            
            // estimated users
            jTextFieldEstimateManagedAcct.setText("1");
            jTextFieldOrganization.setText(strOrganization);
            jTextFieldTenantID.setText(strTenantID);
            jTextFieldEnroleDn.setText(strDnLocation);
        }
        
        try {
            // An empty vendor is looked up in the directory through getLdapVendor, which needs the
            // ldapEnv filled above. CONST_STRING_DIR_IBM selects the first button and any other
            // value the second. A failed lookup is only printed, and no button is selected.
            if (ldapVendor == null || ldapVendor.length() == 0) {
                ldapVendor = getLdapVendor();
            }
            if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_IBM))
                jRadioButtonIBMDirServer.setSelected(true);
            else 
                jRadioButtonSunDirServer_5.setSelected(true);
        }
        catch (Exception e) {
        		e.printStackTrace();
        }    
    }
  
  	// disable all controls
	private void disableAllControl() {
        String str;
        
        if (ldifFileIn == null || ldifFileIn.equals("")) {
            str = Config.getMessage(LDAP_UPGRADE, new String[] {""+oldVersion, ""+newVersion});
        }
        else if (! upgradeOption.equals("APPLY_44_CHANGES")) {
            str = Config.getMessage(LDAP_UPGRADE, new String[] {""+oldVersion, ""+newVersion});
        }
        else {
            str = Config.getMessage(APPLY_44_CHANGES, new String[] {""+oldVersion, ""+newVersion});
        }
        
		jLabelTestlDAPConnection.setText(str);
		jButtonContinue.setText(Config.getLabel(OK));
		JLabelLdapVersion.setEnabled(false);
		JLabelLdapInfo.setEnabled(false);
		JLabelPrincipalDN.setEnabled(false);
		JLabelPassword.setEnabled(false);
		JLabelHostName.setEnabled(false);
		JLabelPort.setEnabled(false);
        jRadioButtonIBMDirServer.setEnabled(false);
        jRadioButtonSunDirServer_5.setEnabled(false);
		jTextFieldPrincipalDN.setEnabled(false);
		jTextFieldPassword.setEnabled(false);
		jTextFieldHostName.setEnabled(false);
		jTextFieldPort.setEnabled(false);
		JLabelEnroleInfo.setEnabled(false);
		JLabelEnroleDn.setEnabled(false);
        JLabelDbType.setVisible(false);
        jScrollPaneDbType.setVisible(false);
        
		if (!strMultiTenant.equals("MULTI_TENANT")) {
			JLabelEstimateManagedAcct.setEnabled(false);
			JLabelOrganization.setEnabled(false);
			JLabelTenantID.setEnabled(false);
		}	
		jTextFieldEnroleDn.setEnabled(false);
		if (!strMultiTenant.equals("MULTI_TENANT")) {
			jTextFieldEstimateManagedAcct.setEnabled(false);
			jTextFieldOrganization.setEnabled(false);
			jTextFieldTenantID.setEnabled(false);
		}	
    }
    
  	/**
  	 * Rejects a tenant ID that contains a comma. The code builds the tenant DN as "ou=" + tenant +
  	 * "," + root, so a comma would start another RDN. Only the comma is checked.
  	 */
  	public boolean validateEntries() {
        String strTenant = jTextFieldTenantID.getText().trim();
        
        if (strTenant.indexOf(',') >= 0) {
			jTextFieldTenantID.requestFocus();
			JOptionPane.showMessageDialog(this, Config.getErrorMessage(ERROR_TENANT_ID_WITH_COMMA, null), Config.getLabel(MESSAGE_TITLE), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Returns true when a required field of the current step is empty, after moving focus to the
	 * first empty one in form order. Values are trimmed, so blanks count as empty. In multi-tenant
	 * mode the estimate, organization and tenant keep the non-empty placeholder "junk", so only
	 * the DN is checked.
	 */
	private boolean isMissingTestData() {
	  boolean bRet = false;
	  
	  if (!bLdapConnected) {
		String strDirManager = jTextFieldPrincipalDN.getText().trim();
	    String strManagerPassword = new String(jTextFieldPassword.getPassword());
		strManagerPassword = strManagerPassword.trim();
		String strHostName = jTextFieldHostName.getText().trim();
		String strPort = jTextFieldPort.getText().trim();
		if ((strDirManager.length() == 0) ||
			(strManagerPassword.length() == 0) ||
			(strHostName.length() == 0) ||
			(strPort.length() == 0)) {
			if (strDirManager.length() == 0) 
	 		 	 jTextFieldPrincipalDN.requestFocus();
			else
			if (strManagerPassword.length() == 0)
			 	 jTextFieldPassword.requestFocus();
			else
			if (strHostName.length() == 0)
			 	 jTextFieldHostName.requestFocus();
			else
			if (strPort.length() == 0)
			 	 jTextFieldPort.requestFocus();
			bRet = true;
			 
		}
	   }
	   else {
	    String strbuckets = "junk";
	    String strOrg = "junk";
	    String strTenant = "junk";
	    String strDN = jTextFieldEnroleDn.getText().trim();
		if (!strMultiTenant.equals("MULTI_TENANT")) {
		strbuckets = jTextFieldEstimateManagedAcct.getText().trim();
		 strOrg = jTextFieldOrganization.getText().trim();
		 strTenant = jTextFieldTenantID.getText().trim();
		}
		if ((strbuckets.length() == 0) ||
			(strOrg.length() == 0) ||
			(strTenant.length() == 0) ||
			(strDN.length() == 0)) {
			// Set focus
			if (!strMultiTenant.equals("MULTI_TENANT")) {
				if (strbuckets.length() == 0) 
	 		 		 jTextFieldEstimateManagedAcct.requestFocus();
				else
				if (strOrg.length() == 0)
			 		 jTextFieldOrganization.requestFocus();
				else
				if (strTenant.length() == 0)
			 		 jTextFieldTenantID.requestFocus();
				else
				if (strDN.length() == 0)
			 		 jTextFieldEnroleDn.requestFocus();
			}
			else
			{
				if (strDN.length() == 0)
			 		jTextFieldEnroleDn.requestFocus();
			}

			bRet = true;
			 
		}
	  }
	  return bRet;		
	}  
		  
	/**
	 * A .bak file counts only if it exists and is readable; otherwise its flag is cleared and the
	 * constructor skips reading it.
	 */
	private void CheckBakFiles() {
		// check enRole.bak
		String strPathPlusFileName = strEnroleHome + File.separator + CONST_STRING_DIR_DATA + File.separator + "enRole.bak";
		File fileTest = new File(strPathPlusFileName);
		if (!fileTest.exists())
			bExistEnroleBak = false;
		else
			if (!fileTest.canRead())
				bExistEnroleBak = false;
				
		// check enRoleLDAPConnection.bak
		strPathPlusFileName = strEnroleHome + File.separator + CONST_STRING_DIR_DATA + File.separator + "enRoleLDAPConnection.bak";
		fileTest = new File(strPathPlusFileName);
		if (!fileTest.exists())
			bExistEnroleLdapConnectionBak = false;
		else
			if (!fileTest.canRead())
				bExistEnroleLdapConnectionBak = false;
	}

    /**
     * Returns null for a name that has no line. Otherwise it returns the raw text after the first
     * '=' of the stored, untrimmed line, with no unescaping, so "a=b=c" gives "b=c". Names are
     * matched exactly as they stood before the '=' on the trimmed line, so "a = x" is indexed as
     * "a " and a lookup of "a" finds nothing. For a repeated name the last line wins.
     */
    private String getProperty(String strPropertyName, Hashtable hashtablePropertiesIndex, Vector vectorPropertiesFileBuffer) {
		String str = "";
		// get the index of this property.
	    Integer index = (Integer) hashtablePropertiesIndex.get(strPropertyName);
		
		if (index == null) {
			str = null;
		} else {
			// From the index retrieve the property line and extract the property value.
			String prop = ( (StringBuffer) vectorPropertiesFileBuffer.elementAt(index.intValue())).toString();
			// Find the index of the '=' char, add 1 to get the index of the value start

			int propValueStart = prop.indexOf("=") + 1;
			/* Extract the value of the property. */

			str = prop.substring(propValueStart, prop.length());
		}
		return str;
	}
    
	private String getenRoleBakProperty(String strPropertyName) {
		return getProperty(strPropertyName, hashtableenRoleBakPropertiesIndex, vectorenRoleBakPropertiesFileBuffer);
	}

	/**
	 * Changes only a line that already exists for the name. An unknown name is ignored, so callers
	 * can set .bak keys even when no .bak was read. The line is cut after its first '=' and the
	 * new value appended, so "a=old" becomes "a=new". A null value appends the text null.
	 */
	private void setProperty(String strPropertyName, String value, Hashtable hashtablePropertiesIndex, Vector vectorPropertiesFileBuffer) {
		// get the index of this property.
		Integer index = (Integer) hashtablePropertiesIndex.get(strPropertyName);


		if (index != null) {
			StringBuffer prop = (StringBuffer) vectorPropertiesFileBuffer.elementAt(index.intValue());
			String propStr = prop.toString();

			int propEnd = propStr.indexOf("=");
			prop.setLength(propEnd + 1);

			prop.append(value);
		}
	}
    
	private void setenRoleBakProperty(String strPropertyName, String value) {
		setProperty(strPropertyName, value, hashtableenRoleBakPropertiesIndex, vectorenRoleBakPropertiesFileBuffer);
	}

	/**
	 * Appends the file to the given buffers, numbering from the buffer's current size so indexes
	 * stay aligned with Vector positions. Every line is stored unchanged. Only non-comment lines
	 * containing '=' are indexed, where a comment is any line whose trimmed form starts with '#'.
	 * Read errors show a dialog and keep whatever lines were already read.
	 */
	private void readProperties(String propFileName, Hashtable hashtablePropertiesIndex, Vector vectorPropertiesFileBuffer) {
		try {
			FileReader fr = new FileReader(propFileName);
			LineNumberReader lr = new LineNumberReader
			    (fr);

			String line = null;

			int index = hashtablePropertiesIndex.size();

			while ( (line = lr.readLine()) != null) {
				String strOriginalLine = line;

				line = line.trim();
				boolean bIsComment = line.startsWith("#");

				int propEnd = line.indexOf("=");

				// Check for comments and no '=' ie: no property.
				if (!bIsComment && propEnd != -1) {
					try {
						// extract property name and store it with its index.
						String propertyName = line.substring(0, propEnd);
						hashtablePropertiesIndex.put(propertyName, new Integer(index));

					} catch (NullPointerException e) {
						String strTitle = Config.getLabel(MESSAGE_TITLE);
						JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
					} catch (Exception e) {
						String strTitle = Config.getLabel(MESSAGE_TITLE);
						JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
					}
				}
				vectorPropertiesFileBuffer.add(new StringBuffer(strOriginalLine));
				index++;
			}

			lr.close();
			fr.close();

		} catch (FileNotFoundException e) {
			String strTitle = Config.getLabel(MESSAGE_TITLE);
			JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			String strTitle = Config.getLabel(MESSAGE_TITLE);
			JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * After the line read, the file is loaded again with java.util.Properties, which decodes
	 * escapes. The decoded root, organization and tenant values replace the raw ones in the
	 * buffer, so the form shows readable text. writeenRoleBakProperties escapes these three keys
	 * again before saving. Failures here are only printed.
	 */
	private void readenRoleBakProperties() {
		String enroleBakPropFile = strEnroleHome + File.separator + CONST_STRING_DIR_DATA + File.separator + "enRole.bak";
		// Read the file contents into the line buffer
		readProperties(enroleBakPropFile, hashtableenRoleBakPropertiesIndex, vectorenRoleBakPropertiesFileBuffer);
		
		try {
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(enroleBakPropFile)) {
				prop.load(in);
			}
			String val = prop.getProperty("enrole.ldapserver.root");
			if (val != null) {
				setenRoleBakProperty("enrole.ldapserver.root", val);
			}
			val = prop.getProperty("enrole.organization.name");
			if (val != null) {
				setenRoleBakProperty("enrole.organization.name", val);
			}
			val = prop.getProperty("enrole.defaulttenant.id");
			if (val != null) {
				setenRoleBakProperty("enrole.defaulttenant.id", val);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rewrites the whole file from the buffer, following each line with strLineSeparator. When
	 * that system property was missing the separator is "", and the lines are written back to
	 * back. FileWriter uses the platform default charset.
	 */
	private void writeProperties(String propFileName, Vector vectorPropertiesFileBuffer) {
		try {
			FileWriter fw = new FileWriter(propFileName);

			// Process all the properties in the vector.
			for (int i = 0; i < vectorPropertiesFileBuffer.size(); i++) {
				StringBuffer prop = (StringBuffer) vectorPropertiesFileBuffer.elementAt(i);
				String propOut = prop.toString() + strLineSeparator;

				fw.write(propOut, 0, propOut.length());
			}

			fw.close();

		} catch (Exception e) {
			String strTitle = Config.getLabel(MESSAGE_TITLE);
			JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void setenRoleBakPropertyUnicode(String strPropertyName) {
        String val = getenRoleBakProperty(strPropertyName);
        if (val != null) {
            setenRoleBakProperty(strPropertyName, UnicodeUtil.escapeUnicode(val));
        }
		
	}
    
	/**
	 * The three values are held decoded in the buffer, so they are escaped just before writing;
	 * other keys are written as read.
	 */
	private void writeenRoleBakProperties() {
        // escape unicode
        setenRoleBakPropertyUnicode("enrole.ldapserver.root");
        setenRoleBakPropertyUnicode("enrole.organization.name");
        setenRoleBakPropertyUnicode("enrole.defaulttenant.id");
		writeProperties(strEnroleHome+File.separator+"data"+File.separator+"enRole.bak", vectorenRoleBakPropertiesFileBuffer);
	}
    
    // for enrole.properties file
	private String getenRoleProperty(String strPropertyName) {
		return getProperty(strPropertyName, hashtableenRolePropertiesIndex, vectorenRolePropertiesFileBuffer);
	}

	private void setenRoleProperty(String strPropertyName, String value) {
		setProperty(strPropertyName, value, hashtableenRolePropertiesIndex, vectorenRolePropertiesFileBuffer);
	}

	/**
	 * Uses the same two-pass read as readenRoleBakProperties, for the main file.
	 */
	private void readenRoleProperties() {
		String enrolePropFile = strEnroleHome+File.separator+"data"+File.separator+"enRole.properties";
		// Read the file contents into the line buffer
		readProperties(enrolePropFile, hashtableenRolePropertiesIndex, vectorenRolePropertiesFileBuffer);
		
		try {
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(enrolePropFile)) {
				prop.load(in);
			}
			String val = prop.getProperty("enrole.ldapserver.root");
			if (val != null) {
				setenRoleProperty("enrole.ldapserver.root", val);
			}
			val = prop.getProperty("enrole.organization.name");
			if (val != null) {
				setenRoleProperty("enrole.organization.name", val);
			}
			val = prop.getProperty("enrole.defaulttenant.id");
			if (val != null) {
				setenRoleProperty("enrole.defaulttenant.id", val);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setenRolePropertyUnicode(String strPropertyName) {
        String val = getenRoleProperty(strPropertyName);
        if (val != null) {
            setenRoleProperty(strPropertyName, UnicodeUtil.escapeUnicode(val));
        }
	}
    
	private void writeenRoleProperties() {
        // escape unicode
        setenRolePropertyUnicode("enrole.ldapserver.root");
        setenRolePropertyUnicode("enrole.organization.name");
        setenRolePropertyUnicode("enrole.defaulttenant.id");
		writeProperties(strEnroleHome+File.separator+"data"+File.separator+"enRole.properties", vectorenRolePropertiesFileBuffer);
	}
    
    // for enRoleLDAPConnection.bak file
	private String getenRoleLDAPConnectionBakProperty(String strPropertyName) {
		return getProperty(strPropertyName, hashtableenRoleLDAPConnectionBakPropertiesIndex, vectorenRoleLDAPConnectionBakPropertiesFileBuffer);
	}
    
	private void setenRoleLDAPConnectionBakProperty(String strPropertyName, String value) {
		setProperty(strPropertyName, value, hashtableenRoleLDAPConnectionBakPropertiesIndex, vectorenRoleLDAPConnectionBakPropertiesFileBuffer);
	}
    
	/**
	 * Connection files are read line by line only, so their values are used exactly as written,
	 * with no escape decoding.
	 */
	private void readenRoleLDAPConnectionBakProperties() {
		String enRoleLDAPConnectionBakPropFile = strEnroleHome+File.separator+"data"+File.separator+"enRoleLDAPConnection.bak";
		// Read the file contents into the line buffer
		readProperties(enRoleLDAPConnectionBakPropFile, hashtableenRoleLDAPConnectionBakPropertiesIndex, vectorenRoleLDAPConnectionBakPropertiesFileBuffer);
	}
    
	private void writeenRoleLDAPConnectionBakProperties() {
		writeProperties(strEnroleHome+File.separator+"data"+File.separator+"enRoleLDAPConnection.bak", vectorenRoleLDAPConnectionBakPropertiesFileBuffer);
	}
    
	// for enRoleLDAPConnection.properties file
	private String getenRoleLDAPConnectionProperty(String strPropertyName) {
		return getProperty(strPropertyName, hashtableenRoleLDAPConnectionPropertiesIndex, vectorenRoleLDAPConnectionPropertiesFileBuffer);
	}
    
	private void setenRoleLDAPConnectionProperty(String strPropertyName, String value) {
		setProperty(strPropertyName, value, hashtableenRoleLDAPConnectionPropertiesIndex, vectorenRoleLDAPConnectionPropertiesFileBuffer);
	}
    
	private void readenRoleLDAPConnectionProperties() {
		String enRoleLDAPConnectionPropFile = strEnroleHome+File.separator+"data"+File.separator+"enRoleLDAPConnection.properties";
		// Read the file contents into the line buffer
		readProperties(enRoleLDAPConnectionPropFile, hashtableenRoleLDAPConnectionPropertiesIndex, vectorenRoleLDAPConnectionPropertiesFileBuffer);
	}
    
	private void writeenRoleLDAPConnectionProperties() {
		writeProperties(strEnroleHome+File.separator+"data"+File.separator+"enRoleLDAPConnection.properties", vectorenRoleLDAPConnectionPropertiesFileBuffer);
	}

	/** 
     * Load the schema objects, indexing objects, and data objects to the LDAP
     * directory.
     *
     * @param ctx the LDAP directory context
	 * @param strRootDN organization DN
	 *
     * @return true if successfully configured LDAP, false otherwise.
     */
	private boolean configenRoleDirectory(DirContext ctx, String strRootDN) {
			NSLdapConfig ldap = new NSLdapConfig();
            ldap.setContext(ctx);

			if (!loadSchema(ctx)) {
				return false;
			}
			if (!loadIndexAndIntegrity(ldap)) {
				return false;
			}
			if (!loadDataAndConstraints(ctx, ldap, strRootDN, true)) {
				return false;
			}
			if (!strOSName.equalsIgnoreCase("HP-UX"))
				ldap.disconnect();
			return true;
	}
	
    /**
     * Prints the stack trace, then shows the keyed message with the exception text as its one
     * argument.
     */
    private void showMessage(String key, Exception e) {
        e.printStackTrace();
        String[] strArrayExceptionMsg = { e.getMessage() };
        String strMsg = Config.getErrorMessage(key, strArrayExceptionMsg);
        String strTitle = Config.getLabel(MESSAGE_TITLE);
        JOptionPane.showMessageDialog(this, strMsg, strTitle, JOptionPane.INFORMATION_MESSAGE);
    }
    
	/**
	 * Reads er-schema.dsml into a SchemaLoaderUtil kept in schemaLoader, then writes it to the
	 * directory. For CONST_STRING_DIR_NOVELL, a vendor-specific er-schema.dsml from a subdirectory
	 * is loaded as well, and its schema is passed first together with the main schema. Any
	 * exception shows ERROR_LOADING_SCHEMA and returns false.
	 */
	private boolean loadSchema(DirContext ctx) {
			try {
				String dsmlFileName = strEnroleHome+File.separator+LDAP_DSML_FILE_PATH+File.separator+"er-schema.dsml";
				System.out.println("\nLoading schema from "+dsmlFileName);
				
				Vector schemaFile = new Vector();
				schemaFile.add(new FileInputStream(new File(dsmlFileName)));

				schemaLoader = new SchemaLoaderUtil(ctx, schemaFile);
				
				if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_NOVELL)) {
					// for novell, we need to extend a base schema
					Vector novelSchemaFile = new Vector();
					String novellDSMLFileName = strEnroleHome+File.separator+LDAP_DSML_FILE_PATH+
								File.separator+CONST_STRING_DIR_NOVELL+File.separator+"er-schema.dsml";
					System.out.println("Loading schema for Novell: "+novellDSMLFileName);
					novelSchemaFile.add(new FileInputStream(new File(novellDSMLFileName)));
					SchemaLoaderUtil sLoader = new SchemaLoaderUtil(ctx, novelSchemaFile);
					schemaLoader.writeSchemaToDirectory(sLoader.getSchema(), schemaLoader.getSchema());
				}
				else
					schemaLoader.writeSchemaToDirectory(schemaLoader.getSchema());
				return true;
			}
			catch (Exception e) {
				showMessage(ERROR_LOADING_SCHEMA, e);
				return false;
			}
	}
	
	/**
	 * Config files live under config/ldap/<vendor>/. CONST_STRING_DIR_IBM and
	 * CONST_STRING_DIR_NOVELL open their own connection from ldapEnv and do not use the ldap
	 * argument, which may then be null. CONST_STRING_DIR_IPLANET indexes each selected database,
	 * then adds integrity through the passed NSLdapConfig. CONST_STRING_DIR_SUN indexes under
	 * strDnLocation using the CONST_STRING_DIR_IPLANET files. Any other vendor returns true with
	 * nothing done.
	 */
	private boolean loadIndexAndIntegrity(NSLdapConfig ldap) {
			try {
				String ldapCfgDir = strEnroleHome+File.separator+
									CONST_STRING_DIR_CONFIG+File.separator+
									CONST_STRING_DIR_LDAP+File.separator;
				if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_IBM)) {
					// get index file
					String strErIndexesConfFile = ldapCfgDir+CONST_STRING_DIR_IBM+File.separator+ER_INDEXES_CONF;
					// index file for IBM
					IBMLdapConfig ibmLdap = new IBMLdapConfig();
					if (!ibmLdap.connect(ldapEnv)) 
						return false;
					System.out.println("Adding index for IBM Directory Server from "+strErIndexesConfFile);
					ibmLdap.addIndex(schemaLoader, strErIndexesConfFile);
					ibmLdap.disconnect();
				}
				else if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_IPLANET)) {
					// get index and integrity files
					String strErIndexesConfFile = ldapCfgDir+CONST_STRING_DIR_IPLANET+File.separator+ER_INDEXES_CONF;
					String strErIntegrityConfFile = ldapCfgDir+CONST_STRING_DIR_IPLANET+File.separator+ER_INTEGRITY_CONF;
					
					// In upgrade mode the list stays hidden and nothing is selected, so this loop
					// adds no index and only integrity is added.
					Object[] dbSelectedArray = jListDbType.getSelectedValues(); 
					for(int i=0; i<dbSelectedArray.length; i++) {
						String strDbDn = (String) dbHashMap.get(dbSelectedArray[i]);
						ldap.addIndexIP5(strDbDn, strErIndexesConfFile);
					}
					ldap.addIntegrity(strErIntegrityConfFile);
				}
	            else if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_SUN)) {
					// get index and integrity files
					String strErIndexesConfFile = ldapCfgDir+CONST_STRING_DIR_IPLANET+File.separator+ER_INDEXES_CONF;
					String strErIntegrityConfFile = ldapCfgDir+CONST_STRING_DIR_IPLANET+File.separator+ER_INTEGRITY_CONF;
					
                    ldap.addIndexSunOne5(strDnLocation, strErIndexesConfFile);
					ldap.addIntegrity(strErIntegrityConfFile);
				}
				else if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_NOVELL)) {
					// get index file
					String strErIndexesConfFile = ldapCfgDir+CONST_STRING_DIR_NOVELL+File.separator+ER_INDEXES_CONF;
					NovellLdapConfig novellLdap = new NovellLdapConfig();
                    
					if (!novellLdap.connect(ldapEnv)) 
						return false;
					System.out.println("Adding index for Novell Directory Server from "+strErIndexesConfFile);
					novellLdap.addIndex(strErIndexesConfFile);
					novellLdap.disconnect();
				}
	            return true;
			}
			catch (Exception e) {
				showMessage(ERROR_LOADING_INDEX_INTEGRITY, e);
				return false;
			}
	}

	/**
	 * Builds the service entries from er-enrole.tmpl with the root DN and writes them. Outside
	 * multi-tenant mode it also builds the default tenant from er-tenant.tmpl. getTenantID
	 * resolves the tenant ID against the directory, while the organization and estimate come
	 * straight from the text fields, which setUiUpgradeData fills in upgrade mode. overWrite is
	 * true for a fresh install and false for upgrades.
	 */
	private boolean loadDataAndConstraints(DirContext ctx, NSLdapConfig ldap, String strRootDN, boolean overWrite) {
			
			try {
	            // Upgrade callers pass null. A new NSLdapConfig on ctx is needed because
	            // getTenantID queries through it.
	            if (ldap == null) {
	                ldap = new NSLdapConfig();
                    ldap.setContext(ctx);
	            }
	            
				// First create organization and enrole service
				String tmplFileName = strEnroleHome+File.separator+LDAP_DSML_FILE_PATH+File.separator+"er-enrole.tmpl";
				System.out.println("\nLoading template from "+tmplFileName);
				File erEnroleTmplFile = new File(tmplFileName);

	            String documentEnroleData =  LdapInstallUtil.createEnroleData(erEnroleTmplFile, strRootDN, null);
				System.out.println("EnroleData="+documentEnroleData);
				
                Vector streamsEnroleData = new Vector();
				// The generated documents reach DataLoaderUtil as UTF-8 byte streams.
				streamsEnroleData.add(new ByteArrayInputStream(documentEnroleData.getBytes("UTF-8")));
				DataLoaderUtil dataLoaderEnroleData = 
    				new DataLoaderUtil(ctx, streamsEnroleData);
				dataLoaderEnroleData.writeDataToDirectory(overWrite);
				
				if (!strMultiTenant.equals("MULTI_TENANT")) {
					// create the default tenant
                    tmplFileName = strEnroleHome+File.separator+LDAP_DSML_FILE_PATH+File.separator+"er-tenant.tmpl";
					System.out.println("\nLoading template from "+tmplFileName);

					File erTenantTmplFile = new File(tmplFileName);

					String documentTenantData = "";
                    if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_NOVELL)) {
                        documentTenantData = LdapInstallUtil.createTenantData4eDirectory(erTenantTmplFile,
                                                    strRootDN, 
                                                    getTenantID(ldap, strRootDN, jTextFieldTenantID.getText().trim()),
                                                    jTextFieldOrganization.getText().trim(), 
                                                    false, true, true,
                                                    jTextFieldEstimateManagedAcct.getText().trim(), null);
                    }
                    else {
                        documentTenantData = LdapInstallUtil.createTenantData(erTenantTmplFile, 
                                                    strRootDN,
                                                    getTenantID(ldap, strRootDN, jTextFieldTenantID.getText().trim()), 
                                                    jTextFieldOrganization.getText().trim(),
                                                    false, true, true,
                                                    jTextFieldEstimateManagedAcct.getText().trim(), null);
                    }
					
					System.out.println("TenantData="+documentTenantData);
					
                    Vector streamsTenantData = new Vector();
					streamsTenantData.add(new ByteArrayInputStream(documentTenantData.getBytes("UTF-8")));
					DataLoaderUtil dataLoaderTenantData = new DataLoaderUtil(ctx, streamsTenantData);
					dataLoaderTenantData.writeDataToDirectory(overWrite);

				}
				return true;
			}
			catch (Exception e) {
				showMessage(ERROR_LOADING_DATA_CONSTRAINTS, e);
				return false;
			}
	}

    // Upgrade ITIM Directory
    private int upgrade() {
        int rc = -1;
        DirContext ctx = null;
        
    	try {
			ctx = new InitialDirContext(ldapEnv);

			if (ctx != null) {
				try {
    			    ctx.lookup(strDnLocation);
                    rc = 0;
    			}
                catch (NameNotFoundException e) {
                    JOptionPane.showMessageDialog(this, Config.getErrorMessage(INPUT_VALID_DN,null), Config.getLabel(MESSAGE_TITLE), JOptionPane.INFORMATION_MESSAGE);
    			}
                catch (Exception e) {
    					JOptionPane.showMessageDialog(this, e, Config.getLabel(MESSAGE_TITLE), JOptionPane.INFORMATION_MESSAGE);
    			}

                if (rc == 0) {
                    long start = System.currentTimeMillis();
                    if ((oldVersion >= 4.5f && oldVersion < 4.6f) ) { 
                        if (oldVersion == 4.5f) {
                            // upgrade from 4.5 to 4.5.1
                            rc = upgradeFrom45To451(ctx);
                        }
                        else {
                            // upgrade to 4.5.1, then to 4.5.3
                            rc = upgradeFrom45To451(ctx);
                            if (rc != -1)
                                rc = upgradeFrom451To453(ctx);
                        }
                    }
                    else if (oldVersion >= 4.4f && oldVersion < 4.5f) {
                        // upgrade from 4.4 to 4.5
                        rc = upgradeFrom44To45(ctx);
                    }
                    else if (oldVersion >= 4.3f && oldVersion < 4.4f) {
                        if (ldifFileIn != null && ! ldifFileIn.equals("")) { // 2 steps approach
                            // upgrade from 4.3 to 4.5 using the LDIF file
                            rc = upgradeFrom43To45(ctx);
                        }
                        else {
                            // upgrade from 4.3 to 4.5
                            rc = upgradeFrom43To45InPlace(ctx);
                        }
                    }
                    
                    if (rc != -1)
                        rc = upgradeITIMData(ctx);
                    
					// After success the files are rewritten. The timing printout covers the
					// version steps and upgradeITIMData.
					if (rc != -1) { 
                        long end = System.currentTimeMillis();
                        long time = (end-start);
                        System.out.println("\nTotal time (milliseconds) it took to upgrade: "+time);
                        updatePropertiesFiles();
                    }
                }
			}//endIF
		}//endTry
		catch (Exception e) {
            String strTitle = Config.getLabel(MESSAGE_TITLE);
            JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
            rc = -1;
		}
		finally {
            // The context is closed in every case except the one os.name value tested; close
            // errors are ignored.
            if (! strOSName.equalsIgnoreCase("HP-UX") && ctx != null) 
                try {
                    ctx.close();	
                }catch (Exception e) {}
		}
        return rc;
    }            
    
    // upgrade from 4.5 to 4.5.1
    private int upgradeFrom45To451(DirContext ctx) {
        System.out.println("Upgrading Directory from ITIM 4.5 to ITIM 4.5.1");
        if (ldapVendor.equalsIgnoreCase(CONST_STRING_DIR_IBM)) {
            if (!loadSchema(ctx)) return -1;
            if (!loadIndexAndIntegrity(null)) return -1;
        }
        else
            System.out.println("There is no schema changes.");
        
        String dsmlFile = strEnroleHome+File.separator+LDAP_DSML_FILE_PATH+File.separator+"itim45to451.dsml";
        return upgradeTo45xData(ctx, dsmlFile);
    }
    
    // upgrade from 4.5.1 to 4.5.3
    private int upgradeFrom451To453(DirContext ctx) {
        System.out.println("Upgrading Directory Data from ITIM 4.5.1 to ITIM 4.5.3");
        String dsmlFile = strEnroleHome+File.separator+LDAP_DSML_FILE_PATH+File.separator+"itim451to453.dsml";
        return upgradeTo45xData(ctx, dsmlFile);
    }
    
    /**
     * Reloads the base data without overwriting, then applies one DSML file through DSML2JNDI. The
     * Properties use LdapInstallUtil.allProps as defaults and add the root DN, tenant DN and name,
     * and root organization id and name on top. With tenant "t1" and root "o=org" the tenant DN is
     * "ou=t1,o=org". Properties rejects null values, so a null tenant ends in ERROR_UPGRADING_DATA
     * and -1.
     */
    private int upgradeTo45xData(DirContext ctx, String dsmlFile) {
        try {
            if (!loadDataAndConstraints(ctx, null, strDnLocation, false)) {
               return -1;
            }
            Collection fileNames = new Vector();
            
            fileNames.add(dsmlFile);
            
            Properties props = new Properties(LdapInstallUtil.allProps);
                               
            System.out.println("All Properties:"+props);      
            
            String orgId = "00000000000000000000";
            String dnTenant = "ou="+strTenantID+","+strDnLocation;
            
            props.setProperty("enrole.ldapserver.root",strDnLocation);
            props.setProperty("tenant.dn", dnTenant);
            props.setProperty("tenant.name", strTenantID);
            props.setProperty("rootorg.id", orgId);
            props.setProperty("rootorg.name", strOrganization);

            System.out.println("Upgrading Directory Data using following properties:"+props);      
            
            DSML2JNDI dsml2jndi = new DSML2JNDI(ctx, fileNames, props);
            dsml2jndi.processData();
        }
        catch (Exception e) {
            showMessage(ERROR_UPGRADING_DATA, e);
            return -1;
        }
        return 0;
    }
    
    // upgrade 4.4 to 4.5
    private int upgradeFrom44To45(DirContext ctx) {
        System.out.println("Upgrading Directory Data from ITIM 4.4 to ITIM 4.5");
        // upgrade schema and index
        if (!loadSchema(ctx)) return -1;
        if (!loadIndexAndIntegrity(new NSLdapConfig(ctx))) return -1;
        // upgrade data
        return upgradeTo45Data(ctx);
	}
    
    /**
     * Runs the same data load and DSML step as upgradeTo45xData, with a fixed file and no default
     * properties. It then refreshes each profile: every subdirectory of data/remote_resources
     * except the three listed names (matched ignoring case) is reloaded for the tenant DN through
     * EnroleAgentSchemaUtils. A missing directory gives a null list and no profiles.
     */
    private int upgradeTo45Data(DirContext ctx) {
        try {
            if (!loadDataAndConstraints(ctx, null, strDnLocation, false)) {
               return -1;
            }
            Collection fileNames = new Vector();
            
            String dsmlFile = strEnroleHome+File.separator+LDAP_DSML_FILE_PATH+File.separator+"itim44to45.dsml";
            System.out.println("upgrading to 45 data from "+dsmlFile);
            fileNames.add(dsmlFile);
            
            Properties props = new Properties();
            String orgId = "00000000000000000000";
            String dnTenant = "ou="+strTenantID+","+strDnLocation;
            
            props.setProperty("enrole.ldapserver.root",strDnLocation);
            props.setProperty("tenant.dn", dnTenant);
            props.setProperty("tenant.name", strTenantID);
            props.setProperty("rootorg.id", orgId);
            props.setProperty("rootorg.name", strOrganization);
            
            DSML2JNDI dsml2jndi = new DSML2JNDI(ctx, fileNames, props);
            dsml2jndi.processData();
            
            // collect the profile directories under remote_resources
            Vector profiles = new Vector();
            String dirName = strEnroleHome+File.separator+"data"+File.separator+"remote_resources";
            File dir = new File(dirName);
            String[] files = dir.list();
            if (files != null && files.length > 0) {
                for (int i=0; i<files.length; i++) {
                    if (files[i].equalsIgnoreCase("commonprofile") ||
                        files[i].equalsIgnoreCase("itimservice") ||
                        files[i].equalsIgnoreCase("enroleservice")) 
                        continue;
                    File file = new File(dirName+File.separator+files[i]);
                    if (file.isDirectory())
                        profiles.add(files[i]);
                }
            }
            System.out.println("Following profiles will be upgraded: "+profiles);
            //upgrade 45 definition
            EnroleAgentSchemaUtils agent = new EnroleAgentSchemaUtils();
            for (int i=0; i<profiles.size(); i++) {
                String prf = (String)profiles.get(i);
                System.out.println("updating profile definition for "+prf);
                agent.loadTenantInfo(dnTenant, prf, true);
            }
        }
        catch (Exception e) {
            showMessage(ERROR_UPGRADING_DATA, e);
            return -1;
        }
        return 0;
	}
    
    /**
     * Removes one object class through the JNDI schema tree, named ClassDefinition/<name>.
     * Failures propagate to the caller's catch.
     */
    private void deleteObjectClass(DirContext ctx, String ocName) throws Exception{
        System.out.print("deleting object class "+ocName+"...");
        DirContext schema = ctx.getSchema("");
        schema.destroySubcontext("ClassDefinition/"+ocName);
        System.out.println("deleted");
    }
    
    // upgrade 4.3 to 4.5
    private int upgradeFrom43To45InPlace(DirContext ctx) {
        // In-place upgrade without an LDIF file. Schema checking and referential integrity are
        // turned off first, and erEnroleService is deleted before loadSchema. The data is then
        // converted and the 4.5 data and profiles added. Only after that is schema checking turned
        // back on and the indexes built. A failed step returns -1 at once.
        System.out.println("Upgrading Directory Data from enRole 4.3 to ITIM 4.5");
        int rc=0;
        try {
            // get upgrade class
            LdapUpgrade43To45 upgrade = new LdapUpgrade43To45(ctx, strEnroleHome);
            upgrade.setSchemaCheck("off");
            upgrade.setReferentialIntegrity("off");
                        
            upgrade.prepareUpgradeInPlace(strDnLocation);
                    
            // delete old object classes
            deleteObjectClass(ctx, "erEnroleService");
            
            // upgrade schema
            if (!loadSchema(ctx)) return -1;

            upgrade.upgradeDataInPlace(strDnLocation);
            
            // upgrade to 4.5 data
            rc = upgradeTo45Data(ctx);
            // An early return here, or at loadSchema above, leaves schema checking off in the
            // directory.
            if (rc == -1) return rc;
            
            // turn on schema checking
            upgrade.setSchemaCheck("on");

            // upgrade to 4.5 index
            if (!loadIndexAndIntegrity(new NSLdapConfig(ctx))) return -1;

            System.out.println("upgrade completed successfully");
        }
        catch (Exception e) {
            showMessage(ERROR_UPGRADING_DATA, e);
            rc = -1;
        }
        return rc;
	}

    // upgrade 4.3 to 4.5 using ldif file
    private int upgradeFrom43To45(DirContext ctx) {
        System.out.println("Upgrading Directory Data from enRole 4.3 to ITIM 4.5 using file "+ldifFileIn);
        int rc = -1;
        
        try {
            boolean addEntry = true;
            if (upgradeOption.equals("DO_NOT_ADD")) {
                addEntry = false;
            }
            System.out.println("Add Entry="+addEntry);
            
            if (!upgradeOption.equals("APPLY_44_CHANGES")) {
                // check file
                boolean ok = true;
                if (ldifFileIn == null) ok = false;
                if (ok) {
                    File file = new File(ldifFileIn);
                    if (file.exists() == false) 
                        ok = false;
                }
    
                if (!ok) {
                    showMessage(ERROR_UPGRADING_DATA, new Exception("LDIF File name is invalid: "+ldifFileIn));
                    return rc;
                }
            
                // get upgrade class
                LdapUpgrade43To45 upgrade = new LdapUpgrade43To45(ctx, strEnroleHome);
                upgrade.setSchemaCheck("off");
                upgrade.setReferentialIntegrity("off");
    
                // delete all existing entries below the root
                System.out.println("deleting all children of "+strDnLocation);
                
                long start = System.currentTimeMillis();
                upgrade.deleteAllChildren(strDnLocation);
                long end = System.currentTimeMillis();
                                        
                long time = (end-start);
                System.out.println("\nTotal time (milliseconds) it took to delete all data: "+time);
                
                // delete old object classes
                deleteObjectClass(ctx, "erEnroleService");
                
                // upgrade schema and index
                if (!this.loadSchema(ctx)) return rc;
                if (!this.loadIndexAndIntegrity(new NSLdapConfig(ctx))) return rc;
                
                start = System.currentTimeMillis();
                upgrade.upgradeData(ldifFileIn, ldifFileOut, addEntry);
                end = System.currentTimeMillis();
                                        
                time = (end-start);
                if (addEntry)
                    System.out.println("\nTotal time (milliseconds) it took to 4.3 upgrade data: "+time);
                else 
                    System.out.println("\nTotal time (milliseconds) it took to 4.3 upgrade data (ldif only): "+time);
                
                // turn on schema checking
                upgrade.setSchemaCheck("on");
                // The converted file name is read back from the upgrade object so the
                // partial-success message names the file that was written.
                ldifFileOut = upgrade.getLdifFileOut();
                rc = 1;
            }
            
            // This holds for every option except DO_NOT_ADD.
            if (addEntry || upgradeOption.equals("") || upgradeOption.equals("APPLY_44_CHANGES")) { // upgrade to 4.5
                rc = upgradeTo45Data(ctx);
                if (rc == 0)
                    System.out.println("upgrade completed successfully");
                else
                    System.out.println("upgrade failed: rc="+rc);
            }
            else {
                System.out.println("partial upgrade completed successfully");
            }
        }
        catch (Exception e) {
            showMessage(ERROR_UPGRADING_DATA, e);
        }
        return rc;

	}

    /**
     * Writes each buffer back over its file: the .bak copies when present, then the two
     * .properties files. Buffer edits made after this call reach disk only through a later call.
     */
    public void updatePropertiesFiles() {
        // upgrade bak files
        if (bExistEnroleBak) {
           System.out.println("Update enrole bak properties....");
           writeenRoleBakProperties();
        }
        if (bExistEnroleLdapConnectionBak) {
            System.out.println("Update ldap connection bak properties....");
            writeenRoleLDAPConnectionBakProperties();
        }
        
        // upgrade properties files
        System.out.println("Update enrole properties....");
        writeenRoleProperties();
        System.out.println("Update ldap connection properties....");
        writeenRoleLDAPConnectionProperties();
    }

    // upgrade ITIM directory
    private int upgradeITIMData(DirContext ctx) {
        System.out.println("Upgrade ITIM directory...");
        LdapDataConfig ldap = new LdapDataConfig(ctx);
        try {

            // upgrade workflow definition.
            System.out.println("Upgrade Workflow definition...");
            ldap.upgradeWorkflowDefinition(strDnLocation, oldVersion);
        }
        catch (Exception e) {
            showMessage(ERROR_UPGRADING_DATA, e);
            return -1;
        }
        return 0;
    }
    

    /**
     * Tests ldapEnv as loaded from the files. On success the status label shows the in-progress
     * message at once, because the upgrade that follows blocks the event thread. Exceptions show a
     * dialog and return false.
     */
    private boolean testLdapConnection() {
        boolean bRet =false;
        try {
            bRet = DirectoryTester.DirectoryConnectionTest(ldapEnv);
                    
            if (bRet) {
	            System.out.println("Directory connection successful.");
            	jLabelTestlDAPConnection.setText(Config.getMessage(LDAP_UPGRADE_IN_PROCESS, null));
				this.paintImmediately(
					this.getLocation().x, this.getLocation().y,
					this.getSize().width, this.getSize().height);
		    }
    	}
    	catch (NullPointerException e) {
    		String strTitle = Config.getLabel(MESSAGE_TITLE);
    		JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
    	}
    	catch (Exception e) {
    		String strTitle = Config.getLabel(MESSAGE_TITLE);
    		JOptionPane.showMessageDialog(this, e, strTitle, JOptionPane.INFORMATION_MESSAGE);
        }
        return bRet;
    }
    
    /**
     * The upgrade counterpart of getUiData: copies the values setUiUpgradeData loaded, not the
     * disabled text fields, into the buffers. The password is encrypted according to each file's
     * own flag, so the .properties and .bak copies may differ. The root DN is written only outside
     * multi-tenant mode. The unguarded .bak organization and tenant calls change nothing when no
     * .bak was read, since its index table is then empty.
     */
    public void updateProperties() {
        
        // Principal
        setenRoleLDAPConnectionProperty("java.naming.security.principal", strPrincipalDN);
        if (bExistEnroleLdapConnectionBak)
            setenRoleLDAPConnectionBakProperty("java.naming.security.principal", strPrincipalDN);
		
        // Password, encrypted where the file's flag says so
        setenRoleLDAPConnectionProperty("java.naming.security.credentials",
            isLdapPwdEncrypted ? EncryptionManager.getInstance().encrypt(strSecurityCredentials) : strSecurityCredentials);
        if (bExistEnroleLdapConnectionBak)
            setenRoleLDAPConnectionBakProperty("java.naming.security.credentials",
                isLdapPwdEncryptedBak ? EncryptionManager.getInstance().encrypt(strSecurityCredentials) : strSecurityCredentials);

        // LDAP connection
        setenRoleLDAPConnectionProperty("java.naming.provider.url", strLdapConnectionUrl);
        if (bExistEnroleLdapConnectionBak)
            setenRoleLDAPConnectionBakProperty("java.naming.provider.url", strLdapConnectionUrl);
		
        // root dn
        if (!strMultiTenant.equals("MULTI_TENANT")) {
            setenRoleProperty( "enrole.ldapserver.root", strDnLocation);
            if (bExistEnroleBak)
                setenRoleBakProperty( "enrole.ldapserver.root", strDnLocation);
        }	
		
        if (strMultiTenant.equals("MULTI_TENANT")) {
            strOrganization="";
			strTenantID="";
        }
        
        setenRoleProperty( "enrole.organization.name", strOrganization);
        setenRoleProperty( "enrole.defaulttenant.id", strTenantID);
        setenRoleBakProperty( "enrole.organization.name", strOrganization);
        setenRoleBakProperty( "enrole.defaulttenant.id", strTenantID);
    }
    
    /**
     * Reads the run settings passed as JVM system properties; it runs first in the constructor.
     * Missing values become "" with a console note, except the LDIF file names. UPGRADE_OPTION is
     * trimmed and upper-cased, so " do_not_add " becomes "DO_NOT_ADD". Any value other than "",
     * DO_NOT_ADD or APPLY_44_CHANGES shows a message and exits. An exception while reading shows
     * MISSING_PROPERTIES and exits.
     */
    private void getAllSystemProperties() {
        try {
            strOSName = System.getProperty("os.name");
            strLineSeparator = System.getProperty("line.separator");
            strMultiTenant = System.getProperty("MULTI_TENANT");
            strUpgrade = System.getProperty("UPGRADE");
            strIsInstallUpgrade =  System.getProperty("INSTALL_UPGRADE");
            ldifFileIn = System.getProperty("LDIF_FILE_IN");
            ldifFileOut = System.getProperty("LDIF_FILE_OUT");
            upgradeOption = System.getProperty("UPGRADE_OPTION");
            oldVersion = GetEnroleReleaseVersion.convertStringToFloat(System.getProperty("OLD_VERSION"));
        }
        catch (Exception e) {
            showMessage(MISSING_PROPERTIES, e);
            System.out.println("missing LDAP configuration system properties.");
            System.exit(0);
        }
        if (strOSName == null) {
            strOSName = "";
            System.out.println("missing system property: OS name");
        }
        if (strLineSeparator == null) {
            strLineSeparator = "";
            System.out.println("missing system property: Line Separator");
        }
        if (strMultiTenant == null) {
            strMultiTenant = "";
            System.out.println("missing system property: MULTI_TENANT");
        }
        if (strUpgrade == null) {
            strUpgrade = "";
            System.out.println("missing system property: UPGRADE");
        }
        if (strIsInstallUpgrade == null) {
            strIsInstallUpgrade = "";
            System.out.println("missing system property: INSTALL_UPGRADE");
        }
        if (upgradeOption == null) {
            upgradeOption = "";
        }
        else {
            upgradeOption = upgradeOption.trim().toUpperCase();
            if (! (upgradeOption.equals("") || 
                upgradeOption.equals("DO_NOT_ADD") || 
                upgradeOption.equals("APPLY_44_CHANGES"))) {
                JOptionPane.showMessageDialog(this, Config.getMessage(INVALID_UPGRADE_OPTION, new String[] {upgradeOption}), Config.getLabel(MESSAGE_TITLE), JOptionPane.INFORMATION_MESSAGE);            
                System.exit(0);
            }
                    
        }

    }
    
    /**
     * Reads vendorname from the root DSE with a base-object search on the empty name and maps the
     * first value found. A value starting with INTERNATIONAL becomes CONST_STRING_DIR_IBM
     * upper-cased, and one starting with the upper-cased CONST_STRING_DIR_NOVELL becomes
     * CONST_STRING_DIR_NOVELL. Prefixes matching the upper-cased CONST_STRING_DIR_NETSCAPE or
     * CONST_STRING_DIR_SUN become CONST_STRING_DIR_IPLANET or CONST_STRING_DIR_SUN. Any other
     * value is returned upper-cased, and callers compare with equalsIgnoreCase.
     */
    private String getLdapVendor() throws NamingException {
        String vendor = "";
        // get the ldap vendor name from the directory
        DirContext ctx = new InitialDirContext(ldapEnv);
        
        SearchControls ctls = new SearchControls();
        ctls.setSearchScope(SearchControls.OBJECT_SCOPE); 
        ctls.setDerefLinkFlag(false);
        ctls.setReturningAttributes(new String[] {"vendorname"});
        NamingEnumeration result = ctx.search("", "(objectclass=*)", ctls);
        while(result.hasMore()) {
            SearchResult searchResult = (SearchResult)result.next();
            Attributes attrs = searchResult.getAttributes();
            
            Attribute attr = attrs.get("vendorname");
            if (attr == null) continue;
           
            vendor = ((String)attr.get()).trim().toUpperCase();
            
            if (vendor.startsWith("INTERNATIONAL")) 
                vendor=CONST_STRING_DIR_IBM.toUpperCase();
            else if (vendor.startsWith("NOVELL"))
                vendor=CONST_STRING_DIR_NOVELL;
            else if (vendor.toUpperCase().startsWith(CONST_STRING_DIR_NETSCAPE.toUpperCase()))
                vendor = CONST_STRING_DIR_IPLANET;
            else if (vendor.toUpperCase().startsWith(CONST_STRING_DIR_SUN.toUpperCase()))
                 vendor = CONST_STRING_DIR_SUN;
            break;
        }
        result.close();
        // When no vendorname is found, the version attribute of cn=monitor is tried. Only a value
        // starting with the upper-cased CONST_STRING_DIR_IPLANET sets a vendor; errors are printed
        // and leave "".
        if (vendor.length() == 0) {
            // no vendor name found, fall back to the version attribute of cn=monitor
            try {
                Attributes attrs = ctx.getAttributes("cn=monitor"); 
                Attribute attr = attrs.get("version");
                String ver = (String) attr.get();
                if (ver.toUpperCase().startsWith(CONST_STRING_DIR_IPLANET.toUpperCase()))
                    vendor = CONST_STRING_DIR_IPLANET;
            }
            catch (Exception e) {e.printStackTrace();}
        }
        ctx.close();
        
        System.out.println("getLdapVendor: Vendor="+vendor);
        return vendor;
    }
    
    private String getLdapDatabaseDN(NSLdapConfig ldap, String rootDN) throws NamingException {
        return ldap.getIP5DBInstance(rootDN);
    }

    public Collection getAllTenantIDs(NSLdapConfig ldap, String rootDN) throws NamingException {
        return ldap.getTenantIDs(rootDN);
    }
    
    /**
     * Asks the directory for the tenant ID that matches the input under rootDN, keeping the input
     * when the answer is null or empty. The result goes into the main file buffer and, when one
     * was read, its .bak, so the saved files carry the ID actually used for the tenant entries.
     */
    public String getTenantID(NSLdapConfig ldap, String rootDN, String tenantID) throws NamingException {
        System.out.println("********* User-input tenant (or retrieved from property file): "+tenantID);
        String retTenantID = ldap.getTenantID(rootDN, tenantID);
        
        if (retTenantID == null || retTenantID.length() == 0)
            retTenantID = tenantID;

        setenRoleProperty("enrole.defaulttenant.id", retTenantID);
        if (bExistEnroleBak)
            setenRoleBakProperty("enrole.defaulttenant.id", retTenantID);
            
        System.out.println("********* tenant id retrieved from the directory: "+retTenantID);
        return retTenantID;
    }
    
    /**
     * Loads the file with java.util.Properties and parses the flag with Boolean, so only "true" in
     * any letter case gives true. A missing file, a read error or a missing key gives false.
     */
    private boolean isPwdEncrypted(String propFile){
    	Properties prop = new Properties();
        try{
        	try (FileInputStream in = new FileInputStream(propFile)) {
        		prop.load(in);
        	}
            String pwdEncrypted=prop.getProperty(LDAP_PASSWORD_ENCRYPT_FLAG);
            return new Boolean(pwdEncrypted).booleanValue();
        } catch (java.io.FileNotFoundException e){
        	e.printStackTrace();
   		} catch (IOException e){
        	e.printStackTrace();
   		}
        return false;
    }
}
