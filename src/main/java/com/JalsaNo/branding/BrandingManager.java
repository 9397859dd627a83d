/*
 * Chooses the branding for the running build by comparing JalsaNoMain.packageName with a fixed set
 * of application ids and returning a new instance of the matching Brand class. getBranding walks
 * those ids in an if-else chain and stops at the first match. When nothing matches it falls back
 * to GeneralAvailability. No branding is cached here, so each call builds a fresh object. The
 * package name must already be set before the first call.
 */
package com.JalsaNo.branding;

import com.JalsaNo.Main.JalsaNoMain;

public class BrandingManager {

	/**
	 * Application ids matched against JalsaNoMain.packageName; two of them lead to the same
	 * TeamVOX class.
	 */
	public static final String REDLINE_PACKAGE = "com.rdlcom.com.flextalk";
	public static final String CELLCOM_PACKAGE = "com.JalsaNo.Main.cellcom";
	public static final String TEAMVOX_PACKAGE = "net.servitron";
	public static final String TEAMVOXPTT_PACKAGE = "net.servitron.teamvoxptt";
	public static final String GRAPEVINE_PACKAGE = "com.JalsaNo.Main.Grapevine";
	public static final String CLARO_COLOMBIA_PACKAGE = "com.JalsaNo.Main.claroColombia";
	public static final String MTN_BUSINESS_PACKAGE = "com.JalsaNo.Main.MTNBusiness";
	public static final String FLASHCOM_PACKAGE = "com.JalsaNo.Main.FlashCom";
	public static final String KCELL_PACKAGE = "com.JalsaNo.Main.Kcell";
	public static final String NOVA_TALK_PACKAGE = "com.JalsaNo.Main.NovaTalk";
	public static final String NEXUS_TALK_PACKAGE = "com.JalsaNo.Main.NexusTalk";
	public static final String BUPA_PACKAGE = "com.JalsaNo.Main.bupa";
	public static final String CLARO_EQUADOR_PACKAGE = "com.JalsaNo.Main.claroEquador";
	public static final String TELUS_CANADA_PACKAGENAME = "com.telus.teluslink";
	public static final String ORANGE_PACKAGE = "com.JalsaNo.Main.Orange";
	public static final String INSTACOM_PACKAGE = "com.JalsaNo.Main.instacom";
	public static final String CLARO_PACKAGE = "com.JalsaNo.Main.claro";
	public static final String CLARO_PTX_PACKAGE = "com.JalsaNo.Main.claroptx";
	public static final String PUSHCOM_PACKAGE = "com.JalsaNo.Main.pushcom";
	public static final String TELCEL_PACKAGE = "com.PushTelcel.Main";
	public static final String GA_PACKAGE = "com.JalsaNo.Main";
	public static final String TURKCELL_PACKAGE = "com.JalsaNo.Main.Turkcell";
	public static final String Vodacom_PACKAGE = "com.JalsaNo.Main.Vodacom";
	public static final String GENESIS_PACKAGE = "com.JalsaNo.Main.genesis";
	public static final String HotMobile_PACKAGE = "com.JalsaNo.Main.hotmobile";
	public static final String Partner_PACKAGE = "com.JalsaNo.Main.partner";
	public static final String AIRACOM_PACKAGE = "com.JalsaNo.Main.airacom";
	public static final String PAGER_PACKAGE = "com.JalsaNo.pager";
	/**
	 * Alias of GA_PACKAGE, so both names hold the same id and either can be used in comparisons.
	 */
	public static final String GA_PACKAGENAME = GA_PACKAGE;

	/**
	 * Function return the branding that should get used, during the launch of
	 * the application.
	 ***/
	public static Brand getBranding() {
		// A null packageName would throw NullPointerException here, because the comparison is
		// called on it; the first ten checks ignore letter case, so an id differing only in case
		// still selects its branding.
		if (JalsaNoMain.packageName.equalsIgnoreCase(GA_PACKAGENAME)) {
			return new GeneralAvailability();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(TELCEL_PACKAGE)) {
			return new Telcel();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(PUSHCOM_PACKAGE)) {
			return new Pushcom();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(CLARO_PACKAGE)) {
			return new Claro();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(CLARO_EQUADOR_PACKAGE)) {
			return new ClaroEquador();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(CLARO_COLOMBIA_PACKAGE)) {
			return new ClaroColombia();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(GRAPEVINE_PACKAGE)) {
			return new Grapevine();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(INSTACOM_PACKAGE)) {
			return new Instacom();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(ORANGE_PACKAGE)) {
			return new Orange();
		} else if (JalsaNoMain.packageName.equalsIgnoreCase(CLARO_PTX_PACKAGE)) {
			return new ClaroPTX();
		} else if (JalsaNoMain.packageName.equals(TELUS_CANADA_PACKAGENAME)) {
			return new Telus();
		} else if (JalsaNoMain.packageName.equals(BUPA_PACKAGE)) {
			return new Bupa();
		} else if (JalsaNoMain.packageName.equals(NOVA_TALK_PACKAGE)) {
			return new NovaTalk();
		} else if (JalsaNoMain.packageName.equals(KCELL_PACKAGE)) {
			return new Kcell();
		} else if (JalsaNoMain.packageName.equals(TURKCELL_PACKAGE)) {
			return new Turkcell();
		} else if (JalsaNoMain.packageName.equals(FLASHCOM_PACKAGE)) {
			return new FlashCom();
		} else if (JalsaNoMain.packageName.equals(REDLINE_PACKAGE)) {
			return new Redline();
		} else if (JalsaNoMain.packageName.equals(TEAMVOX_PACKAGE) || JalsaNoMain.packageName.equals(TEAMVOXPTT_PACKAGE)) {
			return new TeamVOX();
		} else if (JalsaNoMain.packageName.equals(NEXUS_TALK_PACKAGE)) {
			return new NexusTalk();
		} else if (JalsaNoMain.packageName.equals(MTN_BUSINESS_PACKAGE)) {
			return new MTNBusiness();
		} else if (JalsaNoMain.packageName.equals(Vodacom_PACKAGE)) {
			return new Vodacom();
		} else if (JalsaNoMain.packageName.equals(HotMobile_PACKAGE)) {
			return new HotMobile();
		} else if (JalsaNoMain.packageName.equals(Partner_PACKAGE)) {
			return new Partner();
		}else if (JalsaNoMain.packageName.equals(GENESIS_PACKAGE)) {
			return new Genesis();
		}else if (JalsaNoMain.packageName.equals(AIRACOM_PACKAGE)) {
			return new Airacom();
		}else if (JalsaNoMain.packageName.equals(PAGER_PACKAGE)) {
			return new Pager();
		} else {
			// Any unknown id, including an empty one, gets the same GeneralAvailability branding
			// as the GA id checked first.
			return new GeneralAvailability();
		}
	}
}
