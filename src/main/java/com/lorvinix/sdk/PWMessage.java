/*
 * Builds a push-message model from a received extras Bundle by mapping each short payload key
 * through Keys to a field. Unknown keys are logged and skipped. The button title and message title
 * keep their defaults when absent, and every other field stays null.
 */
package com.lorvinix.sdk;

import android.os.Bundle;

/**
 * Model of a received push message.
 */
class PWMessage {
	/**
	 * Lookup against these key names is exact and case-sensitive.
	 */
	private enum Keys {
		BUTTON_TITLE("t"),
		MESSAGE("alert"),
		MESSAGE_TITLE("mt"),
		RICH_PUSH("p"),
		SOUND("s"),
		URL_TEXT("u"),
		VALUE0("V0"),
		VALUE1("V1"),
		VALUE2("V2"),
		VALUE3("V3"),
		VALUE4("V4");

		private final String name;
		Keys(String name) {
			this.name = name;
		}

		/**
		 * Scans all constants linearly. Null or unmatched text returns null, which the constructor
		 * logs as unrecognized.
		 */
		static Keys fromString(String text) {
			if (text != null) {
				for (Keys keys : Keys.values()) {
					if (text.equals(keys.name)) {
						return keys;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Defaults hold only until a matching key in the Bundle overwrites them.
	 */
	private String buttonTitle = "OK";
	private String message = null;
	private String messageTitle = "Message";
	private String richPush = null;
	private String sound = null;
	private String urlText = null;
	private String value0 = null;
	private String value1 = null;
	private String value2 = null;
	private String value3 = null;
	private String value4 = null;

	/**
	 * Create a model of the message based on the content of extras
	 * @param extras Content of a newly received message
	 */
	PWMessage(Bundle extras) {
		for (String keyString : extras.keySet()) {
		    // Every value is turned into text with toString, so numeric payload values arrive as
		    // their decimal string; each value must be non-null.
		    String value = extras.get(keyString).toString();
	    	PWUtils.log(keyString + " = " + value);

	    	Keys key = Keys.fromString(keyString);

		    if (key == null) {
		    	PWUtils.log("Unrecognized: " + keyString + " = " + value);
		    } else {
				switch (key) {
				case BUTTON_TITLE:
					this.buttonTitle = value;
					break;
				case MESSAGE:
					this.message = value;
					break;
				case MESSAGE_TITLE:
					this.messageTitle = value;
					break;
				case RICH_PUSH:
					this.richPush = value;
					break;
				case SOUND:
					this.sound = value;
					break;
				case URL_TEXT:
					this.urlText = value;
					break;
				case VALUE0:
					this.value0 = value;
					break;
				case VALUE1:
					this.value1 = value;
					break;
				case VALUE2:
					this.value2 = value;
					break;
				case VALUE3:
					this.value3 = value;
					break;
				case VALUE4:
					this.value4 = value;
					break;
				}
		    }
		}
	}

	String getButtonTitle() {
		return buttonTitle;
	}

	/**
	 * GcmIntentService posts nothing when this is null.
	 */
	String getMessage() {
		return message;
	}

	String getMessageTitle() {
		return messageTitle;
	}

	String getRichPush() {
		return richPush;
	}

	String getSound() {
		return sound;
	}

	/**
	 * A non-null value makes PWAlertManager show a rich push or URL redirect instead of a plain
	 * alert.
	 */
	String getUrlText() {
		return urlText;
	}

	String getValue0() {
		return value0;
	}

	String getValue1() {
		return value1;
	}

	String getValue2() {
		return value2;
	}

	String getValue3() {
		return value3;
	}

	String getValue4() {
		return value4;
	}
}
