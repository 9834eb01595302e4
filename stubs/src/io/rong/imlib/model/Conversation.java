// Stand-in for the RongIM chat library's Conversation: only its conversation types are used.
package io.rong.imlib.model;

public class Conversation {
	/**
	 * One type; RongIM has several.
	 */
	public enum ConversationType {
		/** Chat with a public service account (the app's job advisor). */
		APP_PUBLIC_SERVICE
	}
}
