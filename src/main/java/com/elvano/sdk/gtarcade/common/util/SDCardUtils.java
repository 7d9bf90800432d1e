/*
 * Keeps account data as UTF-8 text files in a hidden ".gtarcade" folder on shared external
 * storage. readLines and writeLines do all the file access. GTA usernames are kept one per line,
 * most recent first. The guest file holds username, password and uuid lines in that order. A read
 * failure, including a missing file, yields an empty list, so callers see no accounts rather than
 * an error.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.os.Environment;

import com.elvano.sdk.gtarcade.module.base.Account;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Accounts kept on external storage, so they outlive a reinstall: the GTA usernames (one a line)
 * and the guest's username, password and uuid.
 */
public class SDCardUtils {

    static File file(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), ".gtarcade"), name);
    }

    static List<String> readLines(String name) {
        try {
            // Copied into an ArrayList so callers can remove and insert. Bytes that aren't valid
            // UTF-8 throw an IOException and give an empty list.
            return new ArrayList<>(Files.readAllLines(file(name).toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    static boolean writeLines(String name, List<String> lines) {
        File file = file(name);
        try {
            // Creates the folder on the first save; it does nothing if the folder exists.
            Files.createDirectories(file.getParentFile().toPath());
            // With no options, Files.write creates the file or truncates it first.
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static List<Account> getGtaAccount(Context context) {
        List<Account> accounts = new ArrayList<>();
        for (String username : readLines("gta_accounts")) {
            Account account = new Account();
            account.setType(1);
            account.setUsername(username);
            accounts.add(account);
        }
        return accounts;
    }

    public static boolean saveGtaAccount(Context context, String username) {
        List<String> names = readLines("gta_accounts");
        // Removes the earlier copy, then inserts at the front: saving "b" to [a, b, c] gives [b,
        // a, c]. Only the first match is removed.
        names.remove(username);
        names.add(0, username);
        return writeLines("gta_accounts", names);
    }

    public static void deleteGtaAccount(Context context, String username) {
        List<String> names = readLines("gta_accounts");
        // The file is rewritten only when the name was found.
        if (names.remove(username)) {
            writeLines("gta_accounts", names);
        }
    }

    public static void deleteGuestNew(Context context) {
        // The result of delete is ignored, so a missing file is not an error.
        file("guest").delete();
    }

    static Account getGuest() {
        List<String> lines = readLines("guest");
        // Fewer than three lines or an empty username means no stored guest, so null is returned.
        if (lines.size() < 3 || lines.get(0).isEmpty()) {
            return null;
        }
        Account account = new Account();
        account.setUsername(lines.get(0));
        account.setPassword(lines.get(1));
        account.setUuid(lines.get(2));
        return account;
    }

    static void saveGuest(String username, String password, String uuid) {
        // A null uuid is written as an empty line, so the file still has the three lines getGuest
        // requires.
        writeLines("guest", Arrays.asList(username, password, uuid == null ? "" : uuid));
    }
}
