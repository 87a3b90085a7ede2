/*
 * Tests RemoteSendPackage against the "locator" persistence unit, with the connection redirected
 * to an in-memory H2 database. One EntityManagerFactory serves the whole class. Each test gets its
 * own EntityManager and starts with both package tables truncated. Packages are stored through
 * persist() and read back through the static receiver query. The static removal and truncation
 * helpers are checked against what that query returns. Two further tests need no database: one
 * encrypts the remote action with a CipherManager, and one checks the content-based ID and the
 * ordering by creation date.
 */
package de.welnelin.niklas.locator.loc.model.remotedtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.shared.network.CipherManager;
import de.welnelin.niklas.locator.loc.util.ConversionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RemoteSendPackage stored through the project's persistence unit in an in-memory H2.
 */
public class RemoteSendPackageTest {

    private static EntityManagerFactory entityManagerFactory;

    private EntityManager em;

    @BeforeClass
    public static void createEntityManagerFactory() {
        Map<String, String> connection = new HashMap<>();
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open, so
        // data survives between EntityManagers.
        connection.put("openjpa.ConnectionURL", "jdbc:h2:mem:locator;DB_CLOSE_DELAY=-1");
        connection.put("openjpa.ConnectionDriverName", "org.h2.Driver");
        // The map overrides the persistence unit's connection URL and driver, so the rest of the
        // unit's settings still apply.
        entityManagerFactory = Persistence.createEntityManagerFactory("locator", connection);
    }

    @AfterClass
    public static void closeEntityManagerFactory() {
        entityManagerFactory.close();
    }

    @Before
    public void emptyTables() {
        em = entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // Receivers are truncated before packages, the same order truncatingEmptiesBothTables
        // uses; the commit leaves each test with empty tables.
        RemoteSendPackage.truncateRemoteSendPackageReceivers(em);
        RemoteSendPackage.truncateRemoteSendPackage(em);
        em.getTransaction().commit();
    }

    @After
    public void closeEntityManager() {
        // The deproxy test already closes its EntityManager, and calling close again would fail.
        if (em.isOpen()) {
            em.close();
        }
    }

    private static ConnectionData connectionData(String phoneNumber) {
        ConnectionData connectionData = new ConnectionData();
        connectionData.setPhoneNumber(phoneNumber);
        return connectionData;
    }

    private RemoteSendPackage persist(String sender, String... receivers) {
        RemoteSendPackage remoteSendPackage = new RemoteSendPackage();
        remoteSendPackage.setSender(connectionData(sender));
        for (String receiver : receivers) {
            remoteSendPackage.addReceiver(connectionData(receiver));
        }
        remoteSendPackage.setSendTime(new Date());
        // Needs at least one receiver, since receivers[0] is read; only the first receiver is
        // marked as having received the package.
        remoteSendPackage.putWasReceivedByReceiverEntry(connectionData(receivers[0]), true);
        em.getTransaction().begin();
        em.persist(remoteSendPackage);
        em.getTransaction().commit();
        return remoteSendPackage;
    }

    private List<RemoteSendPackage> selectFor(String receiver) {
        em.getTransaction().begin();
        // The query runs in its own short transaction, so selectFor can be called between other
        // transactions.
        List<RemoteSendPackage> selected = RemoteSendPackage.selectRemoteSendPackagesForReceiverPhoneNumber(em, receiver);
        em.getTransaction().commit();
        return selected;
    }

    @Test
    public void packagesAreSelectedForTheirReceiversOnly() {
        RemoteSendPackage toBoth = persist("+491511111111", "+491512222222", "+491513333333");
        persist("+491511111111", "+491513333333");

        List<RemoteSendPackage> selected = selectFor("+491512222222");

        assertEquals(1, selected.size());
        assertEquals(toBoth.getPrimaryKeyID(), selected.get(0).getPrimaryKeyID());
        assertEquals(connectionData("+491511111111"), selected.get(0).getSender());
        assertEquals(2, selected.get(0).getReceivers().size());
        assertEquals(Boolean.TRUE, selected.get(0).getWasReceivedByReceiver().get(connectionData("+491512222222")));
        // The third number is a receiver of both stored packages, so both come back.
        assertEquals(2, selectFor("+491513333333").size());
    }

    @Test
    public void removingAReceiverRemovesOnlyThatReceiverAndFailsWhenNothingIsRemoved() {
        RemoteSendPackage remoteSendPackage = persist("+491511111111", "+491512222222", "+491513333333");

        em.getTransaction().begin();
        // Deletes only the row linking this package to one receiver; the other receiver still
        // selects the package.
        RemoteSendPackage.removeRemoteSendPackageForRemoteSendPackagePrimaryKeyIDReceiverPhoneNumber(em,
            remoteSendPackage.getPrimaryKeyID(), "+491512222222");
        em.getTransaction().commit();
        assertTrue(selectFor("+491512222222").isEmpty());
        assertEquals(1, selectFor("+491513333333").size());

        em.getTransaction().begin();
        try {
            // Nothing is left to remove, so a PersistenceException is expected; the transaction
            // begun before the try is rolled back so the EntityManager holds no open transaction.
            RemoteSendPackage.removeRemoteSendPackageForRemoteSendPackagePrimaryKeyIDReceiverPhoneNumber(em,
                remoteSendPackage.getPrimaryKeyID(), "+491512222222");
            fail();
        } catch (PersistenceException expected) {
            em.getTransaction().rollback();
        }
    }

    @Test
    public void truncatingEmptiesBothTables() {
        persist("+491511111111", "+491512222222");

        em.getTransaction().begin();
        RemoteSendPackage.truncateRemoteSendPackageReceivers(em);
        RemoteSendPackage.truncateRemoteSendPackage(em);
        em.getTransaction().commit();

        assertTrue(selectFor("+491512222222").isEmpty());
        // A JPQL count returns a Long, so 0L is needed for assertEquals to match.
        assertEquals(0L, em.createQuery("select count(p) from RemoteSendPackage p").getSingleResult());
    }

    @Test
    public void deproxiedPackageKeepsItsValuesAfterCloseAndSerializes() {
        persist("+491511111111", "+491512222222");
        // Clearing detaches the persisted instance, so the query below loads the package from the
        // database instead of returning the same object.
        em.clear();
        RemoteSendPackage loaded = selectFor("+491512222222").get(0);

        // Deproxied while the EntityManager is still open; after the close, the receivers,
        // creation date and received map are expected to survive serialization.
        loaded.deproxy();
        em.close();

        RemoteSendPackage copy = (RemoteSendPackage) ConversionUtils.convertByteArrayToObject(ConversionUtils.convertObjectToByteArray(loaded));
        assertEquals(Collections.singleton(connectionData("+491512222222")), copy.getReceivers());
        assertEquals(loaded.getCreationDate(), copy.getCreationDate());
        assertEquals(Boolean.TRUE, copy.getWasReceivedByReceiver().get(connectionData("+491512222222")));
    }

    /**
     * A minimal RemoteAction holding one text, used to see whether the action comes back after
     * encryption.
     */
    static final class TestAction implements RemoteAction {
        private static final long serialVersionUID = 1L;
        final String text;

        TestAction(String text) {
            this.text = text;
        }
    }

    @Test
    public void remoteActionIsStoredEncryptedAndReadOnlyWithTheSameKey() {
        // A 16-byte key; a different 16-byte key is used below to show that the action cannot be
        // read back with it.
        byte[] key = "0123456789abcdef".getBytes();
        RemoteSendPackage remoteSendPackage = new RemoteSendPackage();

        remoteSendPackage.setRemoteAction(new CipherManager(key), new TestAction("Standort"));

        assertEquals("Standort", ((TestAction) remoteSendPackage.getRemoteAction(new CipherManager(key))).text);
        // The stored bytes differ from the plain serialized action, so the action is not kept
        // unencrypted.
        assertFalse(Arrays.equals(ConversionUtils.convertObjectToByteArray(new TestAction("Standort")),
            remoteSendPackage.getRemoteActionAsBytesEncrypted()));
        try {
            remoteSendPackage.getRemoteAction(new CipherManager("fedcba9876543210".getBytes()));
            fail();
        } catch (IllegalStateException expected) {
            // another key does not give the action back
        }
    }

    @Test
    public void idDependsOnContentAndOrderOnCreationDate() {
        RemoteSendPackage first = new RemoteSendPackage();
        first.setRemoteActionName("checkIn");
        first.setRemoteActionAsBytesEncrypted(new byte[] {1, 2, 3});
        first.setPrimaryKeyID(1L);
        first.setCreationDate(new Date(1000));
        RemoteSendPackage second = new RemoteSendPackage();
        second.setRemoteActionName("checkIn");
        second.setRemoteActionAsBytesEncrypted(new byte[] {1, 2, 3});
        second.setPrimaryKeyID(2L);
        second.setCreationDate(new Date(2000));

        // Equal IDs despite different primary keys and creation dates; changing one encrypted byte
        // changes the ID, and creation dates 1000 and 2000 put first before second.
        assertEquals(first.getId(), second.getId());
        second.setRemoteActionAsBytesEncrypted(new byte[] {1, 2, 4});
        assertNotEquals(first.getId(), second.getId());
        assertTrue(first.compareTo(second) < 0);
    }
}
