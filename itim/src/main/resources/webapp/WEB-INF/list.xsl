<?xml version="1.0" encoding="UTF-8"?>
<!-- The view of the list pages: page XML (path, cue, form fields, list, buttons) as HTML. The
     form is named "body", the name the pages' submit links use. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>

	<xsl:template match="/page">
		<html dir="{head/pathInfo/@dir}">
			<head><title><xsl:value-of select="head/pathInfo/finalPath"/></title></head>
			<body><xsl:apply-templates select="head/pathInfo | body/* | error"/></body>
		</html>
	</xsl:template>

	<xsl:template match="pathInfo">
		<p class="path"><xsl:value-of select="path"/> &gt; <b><xsl:value-of select="finalPath"/></b></p>
	</xsl:template>

	<xsl:template match="error | cue">
		<p class="{name()}"><xsl:value-of select="."/></p>
	</xsl:template>

	<xsl:template match="help">
		<a class="help" href="{@url}">?</a>
	</xsl:template>

	<xsl:template match="form">
		<form name="body" method="post" action="{../@action}"><xsl:apply-templates/></form>
	</xsl:template>

	<xsl:template match="input">
		<xsl:copy-of select="."/>
	</xsl:template>

	<xsl:template match="input[@name='message']">
		<xsl:copy-of select="."/>
		<p class="message"><xsl:value-of select="@value"/></p>
	</xsl:template>

	<xsl:template match="input[@name='gotoprev']">
		<script>window.history.back();</script>
	</xsl:template>

	<xsl:template match="formElement">
		<p><label><xsl:value-of select="@label"/><xsl:text> </xsl:text><xsl:copy-of select="select"/></label></p>
	</xsl:template>

	<xsl:template match="list">
		<xsl:apply-templates select="listBody/input"/>
		<table>
			<tr><xsl:for-each select="listHeader/colHeader"><th><xsl:value-of select="."/></th></xsl:for-each></tr>
			<xsl:for-each select="listBody/row">
				<tr><xsl:for-each select="data"><td><xsl:value-of select="."/></td></xsl:for-each></tr>
			</xsl:for-each>
		</table>
	</xsl:template>

	<xsl:template match="button">
		<a class="{image}" href="{url}"><xsl:value-of select="alt"/></a><xsl:text> </xsl:text>
	</xsl:template>
</xsl:stylesheet>
