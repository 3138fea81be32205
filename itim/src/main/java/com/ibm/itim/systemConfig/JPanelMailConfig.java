package com.ibm.itim.systemConfig;

import javax.swing.JFrame;

/** Mail pane: enRoleMail.properties; the SMTP server only when mail goes by SMTP. */
public class JPanelMailConfig extends JPanelPropertyFields {

	private static final String MAIL = "enRoleMail.properties";

	public JPanelMailConfig(JFrame frame, boolean isSmtp) {
		super(frame);
		if (isSmtp) {
			addText(MAIL, "mail.smtp.host", true);
		}
		addText(MAIL, "mail.from", true);
	}
}
