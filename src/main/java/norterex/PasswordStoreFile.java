package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file of the password store: each stored secret under its id, encrypted with a key derived
 * from the master password, or in plain text when the user chose no master password. The store
 * has data once a master password (or none) was chosen; it is unlocked once the master password
 * was entered in this session.
 */
public final class PasswordStoreFile {
    /**
     * This text is stored encrypted. Decrypting it back to the same text proves the master
     * password.
     */
    private static final String CHECK_TEXT = "norterex-password-store";
    private static final String KEY_SALT = "salt";
    private static final String KEY_CHECK = "check";
    private static final String KEY_PLAIN = "plain";
    private static final String ENTRY_PREFIX = "entry.";
    /**
     * The iteration count is not written to the file. Changing it makes the entries of existing
     * files unreadable.
     */
    private static final int ITERATIONS = 20000;

    private final File file;
    /** The stored secrets by id, as they stand in the file. */
    private final Map<Integer, String> entries = new TreeMap<Integer, String>();
    private byte[] salt;
    /** Null when no master password is set. */
    private String check;
    private boolean plain;
    /** The entered master password; null while locked or when no master password is set. */
    private String masterPassword;
    private boolean unlocked;

    PasswordStoreFile(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    public File getFile() {
        return file;
    }

    /**
     * Reads the file; a missing file gives an empty store.
     */
    void read() throws IOException {
        entries.clear();
        if (!file.isFile()) {
            return;
        }
        final Properties properties = new Properties();
        final InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        try {
            final String saltText = properties.getProperty(KEY_SALT);
            salt = saltText != null ? Base64.getDecoder().decode(saltText) : null;
            check = properties.getProperty(KEY_CHECK);
            plain = Boolean.parseBoolean(properties.getProperty(KEY_PLAIN));
            // Entries stand as "entry.<id>". A non-numeric id or a bad salt throws an
            // IllegalArgumentException (NumberFormatException is one), which is reported as a
            // damaged file.
            for (Iterator it = properties.stringPropertyNames().iterator(); it.hasNext(); ) {
                final String key = (String) it.next();
                if (key.startsWith(ENTRY_PREFIX)) {
                    entries.put(Integer.valueOf(key.substring(ENTRY_PREFIX.length())), properties.getProperty(key));
                }
            }
        } catch (IllegalArgumentException e) {
            throw new IOException("The password store " + file.getAbsolutePath() + " is damaged.", e);
        }
        // A plain file needs no master password, so it is unlocked at once.
        if (plain) {
            unlocked = true;
        }
    }

    /**
     * Writes the file, when a master password or none was chosen.
     */
    void write() throws IOException {
        // Until a master password, or none, is chosen, nothing is written and no file appears.
        if (!hasData()) {
            return;
        }
        final Properties properties = new Properties();
        // A plain file has neither salt nor check. An encrypted one always has both.
        if (plain) {
            properties.setProperty(KEY_PLAIN, "true");
        } else {
            properties.setProperty(KEY_SALT, Base64.getEncoder().encodeToString(salt));
            properties.setProperty(KEY_CHECK, check);
        }
        for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            properties.setProperty(ENTRY_PREFIX + entry.getKey(), (String) entry.getValue());
        }
        final File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir.getAbsolutePath());
        }
        final OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, "NorteRex password store");
        } finally {
            out.close();
        }
    }

    /**
     * Whether a master password, or the choice of none, was made for this store.
     */
    public boolean hasData() {
        return plain || check != null;
    }

    /**
     * True only when a master password is set.
     */
    public boolean requiresPassword() throws IOException, GeneralSecurityException {
        return check != null;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Whether the password is the master password of the store.
     */
    public boolean checkPassword(@NotNull String password) throws IOException, GeneralSecurityException {
        // Without a master password any password is accepted.
        if (check == null) {
            return true;
        }
        try {
            return CHECK_TEXT.equals(decrypt(check, password));
        } catch (BadPaddingException e) {
            return false;
        }
    }

    /**
     * Throws when the password cannot serve as master password; a blank one means no master
     * password.
     */
    public void validatePassword(String password) throws GeneralSecurityException {
        // A blank password means no master password, so there is no encryption to test.
        if (StringUtil.trimToNull(password) == null) {
            return;
        }
        // A round trip with a throwaway salt proves the platform can derive a key and encrypt with
        // this password before anything is changed.
        final byte[] testSalt = new byte[16];
        new SecureRandom().nextBytes(testSalt);
        if (!CHECK_TEXT.equals(decrypt(encrypt(CHECK_TEXT, password, testSalt), password, testSalt))) {
            throw new GeneralSecurityException("The encryption does not work with this password.");
        }
    }

    /**
     * Unlocks the store with the entered master password.
     */
    public boolean unlock(@NotNull String password) throws IOException, GeneralSecurityException {
        if (!checkPassword(password)) {
            return false;
        }
        // A plain store keeps no master password.
        masterPassword = check != null ? password : null;
        unlocked = true;
        return true;
    }

    /**
     * Drops every stored secret and sets a new master password; a blank one stores secrets in
     * plain text.
     */
    public void resetWithPassword(@Nullable String newPassword) throws IOException, GeneralSecurityException {
        // Old entries are dropped because they cannot be decrypted under the new key.
        entries.clear();
        setMasterPassword(newPassword);
        write();
    }

    /**
     * Encrypts every stored secret with the new master password.
     */
    public void changePassword(@NotNull String currentPassword, @Nullable String newPassword) throws IOException, GeneralSecurityException {
        if (!unlock(currentPassword)) {
            throw new GeneralSecurityException("The current master password is not correct.");
        }
        // Every value is decrypted under the old salt and password first. setMasterPassword
        // replaces both, so the order cannot be swapped.
        final Map<Integer, String> values = new TreeMap<Integer, String>();
        for (Iterator it = entries.keySet().iterator(); it.hasNext(); ) {
            final Integer id = (Integer) it.next();
            values.put(id, getValue(id.intValue()));
        }
        setMasterPassword(newPassword);
        // Entries are rebuilt so each is encrypted under the new salt and password, or kept plain.
        entries.clear();
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            setValue(((Integer) entry.getKey()).intValue(), (String) entry.getValue());
        }
        write();
    }

    public boolean containsValue(int id) {
        return entries.containsKey(Integer.valueOf(id));
    }

    public int getMaxId() {
        // The TreeMap keeps ids sorted, so lastKey is the largest. An empty store gives 0, so the
        // first new id is 1.
        return entries.isEmpty() ? 0 : ((TreeMap<Integer, String>) entries).lastKey().intValue();
    }

    /**
     * The secret stored under the id; the store must be unlocked.
     */
    @Nullable
    public String getValue(int id) throws GeneralSecurityException {
        final String text = entries.get(Integer.valueOf(id));
        if (text == null) {
            return null;
        }
        // While locked masterPassword is null, and decrypt throws instead of returning a value.
        return plain ? text : decrypt(text, masterPassword);
    }

    public void setValue(int id, @Nullable String value) throws GeneralSecurityException {
        if (value == null) {
            entries.remove(Integer.valueOf(id));
            return;
        }
        // Each encryption uses a fresh IV, so the same value is stored as different text each
        // time.
        entries.put(Integer.valueOf(id), plain ? value : encrypt(value, masterPassword, salt));
    }

    /**
     * Keeps only the secrets with the given ids.
     */
    public void retainIds(@NotNull Set ids) {
        // The key set is a live view, so this removes the other entries from the map.
        entries.keySet().retainAll(ids);
    }

    private void setMasterPassword(String newPassword) throws GeneralSecurityException {
        if (StringUtil.trimToNull(newPassword) == null) {
            plain = true;
            check = null;
            salt = null;
            masterPassword = null;
        } else {
            plain = false;
            // A fresh salt each time gives a new key even when the same password is chosen again.
            salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            masterPassword = newPassword;
            check = encrypt(CHECK_TEXT, newPassword, salt);
        }
        // The password was just given, so no unlock is needed in this session.
        unlocked = true;
    }

    private String decrypt(String text, String password) throws GeneralSecurityException {
        return decrypt(text, password, salt);
    }

    private static String encrypt(String value, String password, byte[] salt) throws GeneralSecurityException {
        // Stored as Base64 of the 16-byte IV followed by the ciphertext. For example, "abc" pads
        // to 16 bytes, giving 32 bytes and 44 Base64 characters.
        final byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt), new IvParameterSpec(iv));
        final byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        final byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.getEncoder().encodeToString(result);
    }

    private static String decrypt(String text, String password, byte[] salt) throws GeneralSecurityException {
        if (password == null || salt == null) {
            throw new GeneralSecurityException("The password store is locked.");
        }
        final byte[] data;
        try {
            data = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Damaged entry in the password store.", e);
        }
        // Data shorter than the 16-byte IV cannot be an entry.
        if (data.length < 16) {
            throw new GeneralSecurityException("Damaged entry in the password store.");
        }
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, salt), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec deriveKey(String password, byte[] salt) throws GeneralSecurityException {
        final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        // PBKDF2 with HMAC-SHA256 gives a 128-bit AES key from the password and the file's salt.
        final byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
