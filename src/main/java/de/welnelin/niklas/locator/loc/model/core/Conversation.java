/*
 * Models a conversation as an ordered set of messages plus a SendInformationHolder, to which every
 * send-information method delegates. Relinking cascades: each replace step runs first on the
 * holder and then on each message in set order, so the caller must run removeToReplaceData on the
 * whole conversation before loadNewReplacingData. The conversation's text is its messages' texts
 * joined with ", ", and the section caption is derived from that text. EMPTY is the only grouping
 * offered, and it yields no list items.
 */
package de.welnelin.niklas.locator.loc.model.core;

import de.welnelin.niklas.locator.loc.controller.ui.util.adapters.GroupableWithSectionAdapter;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Grouping;
import de.welnelin.niklas.locator.loc.model.holder.SendInformationHolder;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;
import de.welnelin.niklas.locator.loc.model.interfaces.Listable;
import de.welnelin.niklas.locator.loc.model.interfaces.SendInformationable;
import de.welnelin.niklas.locator.loc.model.interfaces.StateCodeType;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;
import de.welnelin.niklas.locator.loc.util.StringUtils;

import java.util.Map;

/**
 * A conversation: its messages, and the send state of the conversation itself.
 */
public final class Conversation extends AbstractCore<Conversation> implements CustomReplaceable, SendInformationable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nachrichten dieser Unterhaltung.
	 */
	private final ReplacingListOrderedSet<Message> messages = new ReplacingListOrderedSet<Message>();

	/**
	 * Informationen zum Senden von Informationen an einzelne Benutzer.
	 */
	private final SendInformationHolder sendInformationHolder = new SendInformationHolder();

	public ReplacingListOrderedSet<Message> getMessages() {
		return messages;
	}

	@Override
	public String getSectionCaption() {
		// The caption comes from the joined message texts, so it changes as messages are added or
		// their texts change.
		return GroupableWithSectionAdapter.getSectionCaptionForString(toString());
	}

	@Override
	public ReplacingListOrderedSet<? extends Listable<?>> getListItemsForGrouping(Grouping grouping) {
		// EMPTY is this type's only grouping and gives a fresh empty set on each call; any other
		// grouping, null included, is rejected as the Listable contract states.
		if (grouping == AvailableGroupings.EMPTY) {
			return new ReplacingListOrderedSet<Listable<?>>();
		} else {
			throw new IllegalStateException();
		}
	}

	@Override
	public void removeToReplaceData(ReplaceReason replaceReason) {
		this.sendInformationHolder.removeToReplaceData(replaceReason);
		for (Message message : messages) {
			message.removeToReplaceData(replaceReason);
		}
	}

	@Override
	public void loadNewReplacingData(ReplaceReason replaceReason, ReplacingData replacingData) {
		// Same order as in removeToReplaceData, holder first and then messages, so each part loads
		// what its own remove step kept.
		this.sendInformationHolder.loadNewReplacingData(replaceReason, replacingData);
		for (Message message : messages) {
			message.loadNewReplacingData(replaceReason, replacingData);
		}
	}

	@Override
	public ReplacingListOrderedSet<RemoteSendPackage> getLastRemoteSendPackages() {
		return this.sendInformationHolder.getLastRemoteSendPackages();
	}

	@Override
	public void setLastRemoteSendPackages(ReplacingListOrderedSet<RemoteSendPackage> lastRemoteSendPackages) {
		this.sendInformationHolder.setLastRemoteSendPackages(lastRemoteSendPackages);
	}

	@Override
	public Map<StateCodeType, Integer> getLastStateCodesByStateCodeType() {
		return this.sendInformationHolder.getLastStateCodesByStateCodeType();
	}

	@Override
	public String toString() {
		return StringUtils.buildToStringFromItemsForIterable(messages);
	}

	public static enum AvailableGroupings implements Grouping {

		/**
		 * EMPTY has no type of list items, so getTypeOfListItems returns null for it; its display
		 * text is what toString shows.
		 */
		EMPTY("Keine Gruppierung", null);

		private final String displayText;
		private final Class<? extends Listable<?>> typeOfListItems;

		private AvailableGroupings(String pDisplayText, Class<? extends Listable<?>> pTypeOfListItems) {
			this.displayText = pDisplayText;
			this.typeOfListItems = pTypeOfListItems;
		}

		@Override
		public String toString() {
			return this.displayText;
		}

		@Override
		public Class<? extends Listable<?>> getTypeOfListItems() {
			return this.typeOfListItems;
		}

	}

}
