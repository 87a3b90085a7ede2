/*
 * Stores an outgoing remote action as a JPA entity: the action is serialized and encrypted into a
 * byte array and kept together with the sender, an ordered set of receivers, creation and send
 * times, a sent flag and per-receiver receipt flags. Static helpers run named queries against the
 * entity table and its receivers collection table: truncating both, finding and locking the
 * packages addressed to a phone number, and deleting one receiver row. The sent flag and the
 * receipt map are guarded by the instance monitor. After loading through OpenJPA, deproxy swaps
 * the library's proxy objects for plain copies.
 */
package de.welnelin.niklas.locator.loc.model.remotedtos;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.shared.network.CipherManager;
import de.welnelin.niklas.locator.loc.util.ConversionUtils;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;
import de.welnelin.niklas.locator.loc.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.LockModeType;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.openjpa.util.Proxy;

/**
 * This class wraps a {@link RemoteAction} which is to be sent over the network.
 */
@Entity
@Access(AccessType.PROPERTY)
@NamedQueries({
	// The lock mode is not part of this query; the lookup helper applies a pessimistic write lock
	// when it runs it.
	@NamedQuery(name = "selectRemoteSendPackageForPrimaryKeyID",
		query = "select package from RemoteSendPackage package where package.primaryKeyID = :primaryKeyID")})
@NamedNativeQueries({
	// These native queries hard-code the table names remotesendpackage and
	// remotesendpackage_receivers, so renaming the entity or its receivers collection table means
	// editing them too. The phone number query ends in "for update" and so locks the matched
	// receiver rows.
	@NamedNativeQuery(name = "truncateRemotesendpackage_receivers", query = "TRUNCATE TABLE remotesendpackage_receivers"),
	@NamedNativeQuery(name = "truncateRemotesendpackage", query = "TRUNCATE TABLE remotesendpackage"),
	@NamedNativeQuery(name = "selectRemotesendpackage_primarykeyidForPhonenumber",
		query = "select remotesendpackage_primarykeyid from remotesendpackage_receivers where phonenumber = ?1 for update",
		resultClass = Long.class),
	@NamedNativeQuery(name = "removeRemotesendpackage_receiversForRemotesendpackage_primarykeyidPhonenumber",
		query = "delete from remotesendpackage_receivers where remotesendpackage_primarykeyid = ?1 and phonenumber = ?2")})
public class RemoteSendPackage extends AbstractRemotePackage implements Comparable<RemoteSendPackage> {
	
	private static final long serialVersionUID = 15L;
	
	// Deletes every row of the receivers collection table and returns the count reported by
	// executeUpdate. The lock timeout of 600000 ms (ten minutes) is set on the EntityManager
	// itself, so it stays in force for later operations on the same em.
	public static int truncateRemoteSendPackageReceivers(final EntityManager em) {
		em.setProperty("javax.persistence.lock.timeout", 600000);
		
		final Query query = em.createNamedQuery("truncateRemotesendpackage_receivers");
		
		return query.executeUpdate();
	}
	
	// Same as the receivers variant, but empties the package table and sets the same ten-minute
	// lock timeout on the em.
	public static int truncateRemoteSendPackage(final EntityManager em) {
		em.setProperty("javax.persistence.lock.timeout", 600000);
		
		final Query query = em.createNamedQuery("truncateRemotesendpackage");
		
		return query.executeUpdate();
	}
	
	// Works in two stages. The native query locks the receiver rows for the number and yields
	// their package keys. Each key is then loaded through the JPQL lookup under a pessimistic
	// write lock. Both locks need an active transaction, as JPA requires for pessimistic locking.
	public static List<RemoteSendPackage> selectRemoteSendPackagesForReceiverPhoneNumber(final EntityManager em,
		final String receiverPhoneNumber) {
		
		final TypedQuery<Long> typedQuery = em.createNamedQuery(
			"selectRemotesendpackage_primarykeyidForPhonenumber", Long.class);
		typedQuery.setParameter(1, receiverPhoneNumber);
		
		final List<RemoteSendPackage> remoteSendPackagesForReceiver = new ArrayList<>();
		
		for (final Long remoteSendPackagePrimaryKeyID : typedQuery.getResultList()) {
			final RemoteSendPackage remoteSendPackage = selectRemoteSendPackageForRemoteSendPackagePrimaryKeyID(em,
				remoteSendPackagePrimaryKeyID);
			
			// A key whose package row is gone by now makes the lookup return null; that key is
			// skipped instead of adding a null entry.
			if (remoteSendPackage != null) {
				remoteSendPackagesForReceiver.add(remoteSendPackage);
			}
		}
		
		return remoteSendPackagesForReceiver;
	}
	
	// Returns the package with the given key, locked with PESSIMISTIC_WRITE, or null when no row
	// matches.
	private static RemoteSendPackage selectRemoteSendPackageForRemoteSendPackagePrimaryKeyID(
		final EntityManager em, final Long remoteSendPackagePrimaryKeyID) {
		
		final TypedQuery<RemoteSendPackage> typedQuery = em.createNamedQuery(
			"selectRemoteSendPackageForPrimaryKeyID", RemoteSendPackage.class);
		typedQuery.setLockMode(LockModeType.PESSIMISTIC_WRITE);
		typedQuery.setParameter("primaryKeyID", remoteSendPackagePrimaryKeyID);
		
		// On a hit the query runs twice: getResultList only tests for emptiness, and
		// getSingleResult then fetches the row. The key is the primary key, so at most one row can
		// match.
		return typedQuery.getResultList().isEmpty() ? null : typedQuery.getSingleResult();
	}
	
	// Removes exactly one receiver from one package by deleting its collection-table row directly,
	// without loading the entity.
	public static void removeRemoteSendPackageForRemoteSendPackagePrimaryKeyIDReceiverPhoneNumber(
		final EntityManager em, final long remoteSendPackagePrimaryKeyID, final String receiverPhoneNumber) {
		
		final Query query = em
			.createNamedQuery("removeRemotesendpackage_receiversForRemotesendpackage_primarykeyidPhonenumber");
		query.setParameter(1, remoteSendPackagePrimaryKeyID);
		query.setParameter(2, receiverPhoneNumber);
		
		final int executeUpdateResult = query.executeUpdate();
		
		// Any count other than 1 is an error: 0 when the key and number pair is absent, more than
		// 1 if the pair occurs repeatedly. The thrown PersistenceException leaves it to the
		// caller's transaction handling to undo the change.
		if (executeUpdateResult != 1) {
			throw new PersistenceException("Eine Zeile konnte nicht gel\u00f6scht werden!");
		}
	}
	
	// Generated by JPA, so it stays null until the package is persisted.
	private Long primaryKeyID;
	// Set at construction; compareTo orders packages by this value.
	private Date creationDate = new Date();
	private ConnectionData sender;
	private Set<ConnectionData> receivers = new ReplacingListOrderedSet<>();
	// Both name fields start empty, and their setters turn null into an empty string, so neither
	// holds null unless JPA writes one directly.
	private String remoteActionName = "";
	private String updatesRemoteActionName = "";
	private Date sendTime;
	private boolean sended;
	private byte[] remoteActionAsBytesEncrypted;
	// A ConcurrentHashMap, so a null key or value is rejected with NullPointerException.
	private Map<ConnectionData, Boolean> wasReceivedByReceiver = new ConcurrentHashMap<>();
	
	/**
	 * For JPA.
	 */
	public RemoteSendPackage() {
		
	}
	
	// With property access, JPA reads and writes state through these getters and setters, so the
	// mapping annotations sit on the getters.
	@GeneratedValue
	@Id
	public Long getPrimaryKeyID() {
		return primaryKeyID;
	}
	
	public void setPrimaryKeyID(final Long primaryKeyID) {
		this.primaryKeyID = primaryKeyID;
	}
	
	@Override
	public long getId() {
		// Derived from the action name and the contents of the encrypted bytes, not from the
		// primary key. Two packages with equal name and ciphertext get the same id, and calling
		// setRemoteAction again changes it. The hash is an int widened to long.
		return new HashCodeBuilder().append(remoteActionName).append(remoteActionAsBytesEncrypted)
			.build().intValue();
	}
	
	// Ignored, because the id is always recomputed from the content.
	@Override
	public void setId(final long id) {}
	
	public Date getCreationDate() {
		return creationDate;
	}
	
	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}
	
	// Embedded, so the sender's fields are stored as columns of the package row.
	@Embedded
	public ConnectionData getSender() {
		return sender;
	}
	
	public void setSender(final ConnectionData sender) {
		this.sender = sender;
	}
	
	// Fetched eagerly, so the receivers are loaded with the package and readable after the
	// EntityManager closes.
	@ElementCollection(fetch = FetchType.EAGER)
	public Set<ConnectionData> getReceivers() {
		return ReplacingListOrderedSet.replacingListOrderedSet(receivers);
	}
	
	// Null becomes a fresh empty set; any other set is kept by reference, not copied.
	public void setReceivers(final Set<ConnectionData> receivers) {
		if (receivers == null) {
			this.receivers = new ReplacingListOrderedSet<>();
		} else {
			this.receivers = receivers;
		}
	}
	
	// Adds straight to the backing field, bypassing the wrapping done in getReceivers.
	public void addReceiver(final ConnectionData receiver) {
		receivers.add(receiver);
	}
	
	public String getRemoteActionName() {
		return remoteActionName;
	}
	
	public void setRemoteActionName(final String remoteActionName) {
		this.remoteActionName = StringUtils.convertNullableToEmpty(remoteActionName);
	}
	
	/**
	 * @return The remote action name which the remote action of this package updates. Is empty when this is
	 *         no update action.
	 */
	public String getUpdatesRemoteActionName() {
		return updatesRemoteActionName;
	}
	
	public void setUpdatesRemoteActionName(final String updatesRemoteActionName) {
		this.updatesRemoteActionName = StringUtils.convertNullableToEmpty(updatesRemoteActionName);
	}
	
	public Date getSendTime() {
		return sendTime;
	}
	
	public void setSendTime(final Date sendTime) {
		this.sendTime = sendTime;
	}
	
	// Synchronized on the instance so that a flag written on one thread is seen by readers on
	// other threads.
	public synchronized boolean isSended() {
		return sended;
	}
	
	public synchronized void setSended(final boolean sended) {
		this.sended = sended;
	}
	
	@ElementCollection(fetch = FetchType.EAGER)
	public synchronized Map<ConnectionData, Boolean> getWasReceivedByReceiver() {
		// Returns a HashMap snapshot, so changes to the result do not reach the package; use
		// putWasReceivedByReceiverEntry to record a receipt.
		return new HashMap<>(wasReceivedByReceiver);
	}
	
	public synchronized void setWasReceivedByReceiver(
		final Map<ConnectionData, Boolean> wasReceivedByReceiver) {
		if (wasReceivedByReceiver == null) {
			this.wasReceivedByReceiver = new ConcurrentHashMap<>();
		} else {
			// Copies into a new ConcurrentHashMap; a null argument gives an empty map, and a map
			// with a null key or value makes this constructor throw NullPointerException.
			this.wasReceivedByReceiver = new ConcurrentHashMap<>(wasReceivedByReceiver);
		}
	}
	
	public synchronized void putWasReceivedByReceiverEntry(final ConnectionData receiver,
		final boolean received) {
		wasReceivedByReceiver.put(receiver, received);
	}
	
	/**
	 * @return The byte representation of the {@link RemoteAction} contained in this
	 *         {@link RemoteSendPackage}, encrypted with the cipher of
	 *         {@link CipherManager#createNewLocatorAppOnlyEncryptionCipher()}.
	 */
	public byte[] getRemoteActionAsBytesEncrypted() {
		return remoteActionAsBytesEncrypted;
	}
	
	/**
	 * @param remoteActionAsBytesEncrypted
	 *            Already encrypted with the cipher of
	 *            {@link CipherManager#createNewLocatorAppOnlyEncryptionCipher()}.
	 */
	public void setRemoteActionAsBytesEncrypted(final byte[] remoteActionAsBytesEncrypted) {
		this.remoteActionAsBytesEncrypted = remoteActionAsBytesEncrypted;
	}
	
	/**
	 * Decrypts the stored bytes and converts them back into a {@link RemoteAction}.
	 * See {@link #setRemoteAction(CipherManager, RemoteAction)} and {@link #getRemoteActionAsBytesEncrypted()}.
	 * 
	 * @return Decrypted {@link RemoteAction}.
	 */
	public RemoteAction getRemoteAction(final CipherManager cipherManager) {
		
		// Decrypts with a freshly created decryption cipher, then deserializes the bytes. It needs
		// the bytes set first through setRemoteAction or setRemoteActionAsBytesEncrypted.
		final byte[] remoteActionAsBytes = CipherManager.applyCipherOnInputBytes(
			cipherManager.createNewLocatorAppOnlyDecryptionCipher(), remoteActionAsBytesEncrypted);
		
		// The cast throws ClassCastException if the bytes deserialize to anything other than a
		// RemoteAction.
		return (RemoteAction) ConversionUtils.convertByteArrayToObject(remoteActionAsBytes);
	}
	
	/**
	 * Encrypts the given {@link RemoteAction} in order to store it in this class.<br/>
	 * See {@link #getRemoteAction(CipherManager)}.
	 * 
	 * @param aRemoteAction
	 *            Will be encrypted and stored in class.
	 */
	public void setRemoteAction(final CipherManager cipherManager, final RemoteAction aRemoteAction) {
		// Serializes first and then encrypts with a fresh encryption cipher. The result replaces
		// any earlier bytes and so also changes getId.
		final byte[] remoteActionAsBytes = ConversionUtils.convertObjectToByteArray(aRemoteAction);
		
		remoteActionAsBytesEncrypted = CipherManager.applyCipherOnInputBytes(
			cipherManager.createNewLocatorAppOnlyEncryptionCipher(), remoteActionAsBytes);
	}
	
	// Call only on an instance loaded through OpenJPA. Its creationDate and receivers must be
	// OpenJPA proxies, otherwise the casts throw ClassCastException. Each proxy's copy yields a
	// plain object detached from the persistence context.
	public void deproxy() {
		creationDate = (Date) ((Proxy) creationDate).copy(creationDate);
		receivers = (ReplacingListOrderedSet<ConnectionData>) ((Proxy) receivers).copy(receivers);
		
		// sendTime can be null when no send time was set, so it is copied only when present.
		if (sendTime != null) {
			sendTime = (Date) ((Proxy) sendTime).copy(sendTime);
		}
		
		// A map built by setWasReceivedByReceiver is already a plain ConcurrentHashMap and is left
		// alone; anything else is treated as a proxy, copied, and rewrapped so it keeps its
		// concurrent type.
		if (!(wasReceivedByReceiver instanceof ConcurrentHashMap)) {
			wasReceivedByReceiver = new ConcurrentHashMap<ConnectionData, Boolean>(
				(Map<ConnectionData, Boolean>) ((Proxy) wasReceivedByReceiver)
					.copy(wasReceivedByReceiver));
		}
	}
	
	@Override
	public int compareTo(final RemoteSendPackage o) {
		// Sorts by creation date, oldest first; throws NullPointerException if either package's
		// creation date was set to null.
		return creationDate.compareTo(o.getCreationDate());
	}
	
	@Override
	public String toString() {
		// Localized labels frame the sender and the receivers listed in set order.
		return new StringBuilder(LocalizedStrings.getLocalizedString(R.string.RemoteSendPackage_2))
			.append(sender)
			.append(LocalizedStrings.getLocalizedString(R.string.RemoteSendPackage_3))
			.append(Arrays.toString(receivers.toArray())).toString();
	}
	
}
