/*
 * A Bukkit plugin that gives each player one sky island, recorded as a row of player name and x,
 * y, z in the SQLite table islands. onEnable stores the static instance, writes the default config
 * and opens the database, and connect_db depends on that instance already being set. Every /island
 * subcommand goes through onCommand to one handler, which checks a permission before it acts.
 * Handlers read rows through read_db, which returns either "player/x/y/z" or error text, and the
 * callers split on "/" or search for error markers. All messages come from config keys through
 * read_cf, which fills in {player} and {sender}.
 */
package com.gmail.magestcx.skislands;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    
    /**
     * Set in onEnable before connect_db runs, because connect_db resolves the database path
     * through this field rather than through this.
     */
    public static Main plugin = null;
    /**
     * The single connection that read_db and write_db both use. connect_db opens it and onDisable
     * closes it. It stays null if the driver class fails to load.
     */
    public Connection db;
    
    @Override
    public void onEnable() {
        plugin = this;
        // Copies the bundled config.yml into the data folder when none exists yet, so the lang.*
        // keys that read_cf looks up can resolve.
        saveDefaultConfig();
        // On failure connect_db has already logged the error and asked the plugin manager to
        // disable this plugin, so the enabled message is skipped.
        if(connect_db()) {
            getLogger().info(read_cf("lang.enabled"));
        }
    }
    
    @Override
    public void onDisable() {
        // db may be null or already closed here. The empty catch lets shutdown carry on to
        // saveConfig either way.
        try {
            db.close();
            getLogger().info(read_cf("lang.database.close"));
        }
        catch (Exception e) {}
        saveConfig();
        getLogger().info(read_cf("lang.disabled"));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Every subcommand needs a player, so the console and command blocks are turned away.
        if(!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.RED + "Only players can use this command");
            return true;
        }
        Player player = (Player) sender;
        // Any other command name returns false, so Bukkit prints that command's usage. Subcommands
        // match case-insensitively, and goto, reset and user need a second argument or they fall
        // through to the help text.
        if(cmd.getName().equalsIgnoreCase("island")) {
            if(args.length > 0 && args[0].equalsIgnoreCase("create")) {
                create_island(player, sender);
            }
            else if(args.length > 1 && args[0].equalsIgnoreCase("goto")) {
                // "/island goto Alice Bob" teleports Bob to Alice's island. "/island goto Alice"
                // teleports the sender there.
                if(args.length > 2) {
                    goto_island(player, args[1], args[2]);
                }
                else {
                    goto_island(player, args[1], player.getName());
                }	
            }
            else if(args.length > 0 && args[0].equalsIgnoreCase("info")) {
                info(player);
            }
            else if(args.length > 1 && args[0].equalsIgnoreCase("reset")) {
                reset(player, args[1]);
            }
            else if(args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                reload(player);
            }
            else if(args.length > 1 && args[0].equalsIgnoreCase("user")) {
                user(player, args[1]);
            }
            else {
                player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.island", null, player));
            }
            // Returning true keeps Bukkit from also printing the usage line, even after the help
            // message.
            return true;
        }
        return false;
    }

    /**
     * name is the island owner looked up in the table, and to_player is the online player who gets
     * teleported.
     */
    public void goto_island(Player player, String name ,String to_player) {
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.goto")) {
            String result = read_db("SELECT * FROM main.islands WHERE player = ?", name);
            try {
                // A row string "Alice/120/50/-30" splits into vars[0]=owner, vars[1]=x, vars[2]=y,
                // vars[3]=z. Error text that does not split into numeric fields throws in parseInt
                // or indexing and ends up in the catch.
                String vars[] = result.split("/");
                if(!result.contains("java.sql.SQLException: ResultSet closed")) {
                    // Uses the stored x and z but not the stored y. The height is the highest
                    // block in that column plus one, and 0.5 centres the player on the block. For
                    // the row above the result is (120.5, highest+1, -29.5).
                    Location loc = new Location(player.getWorld(), Integer.parseInt(vars[1]) + 0.5, player.getWorld().getHighestBlockYAt(Integer.parseInt(vars[1]), Integer.parseInt(vars[3])) + 1, Integer.parseInt(vars[3]) + 0.5);
                    // Bukkit.getPlayer returns null when no matching player is online, so teleport
                    // throws and the catch reports the error.
                    Player target = Bukkit.getPlayer(to_player);
                    target.teleport(loc);
                    target.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.goto.user_done", name, player));
                    // The sender gets a second confirmation only when someone else was moved.
                    if(!to_player.equals(player.getName())) {
                        player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.goto.admin_done", name, player));
                    }
                }
                else {
                    player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.goto.no_exist", name, player));
                }
            }
            catch(Exception ex) {
                if(to_player.equals(player.getName())) {
                    player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.goto.own_error", name, player));
                }
                else {
                    player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.goto.user_error", name, player));
                }
                // Appends the raw read_db result and the exception to the configured console text,
                // so the log shows which read or parse step failed.
                getLogger().info(read_cf("lang.commands.goto.console_error", name, player) + result + ex);
            }
        }
        else {
            player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.goto.no_perm", name, player));
        }
    }
    
    public void create_island(Player player, CommandSender sender) {
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.create")) {
            int x = 0;
            // Height of new islands comes from config key island_y. A missing key gives Bukkit's
            // default of 0.
            int y = this.getConfig().getInt("island_y");
            int z = 0;
            int begin = -20000000;
            int end = 20000000;
            // The sender's own row is read first. The "ResultSet closed" marker means they have no
            // island yet.
            String result = read_db("SELECT * FROM main.islands WHERE player = ?", player.getName());
            try {
                // |begin - end| is 40000000, so each axis ranges over [-20000000, 20000000]. For
                // example a random value of 0.25 gives -20000000 + 10000000 = -10000000. The sum
                // stays inside int range.
                x = Math.min(begin, end) + (int) Math.round(Math.abs(begin - end)*Math.random());
                z = Math.min(begin, end) + (int) Math.round(Math.abs(begin - end)*Math.random());
                // Checks whether another island sits on exactly this x and z. Only identical
                // coordinates count, not nearby ones.
                String no_overlay = read_db("SELECT * FROM main.islands WHERE x = " + x + " AND z = " + z);
                if(result.contains("java.sql.SQLException: ResultSet closed") && result != null) {
                    // Blocks are placed only after the insert succeeds, so a failed write leaves
                    // the world unchanged.
                    if(no_overlay.contains("java.sql.SQLException: ResultSet closed") && no_overlay != null) {
                        Location loc_dirt = new Location(player.getWorld(), x, y, z);
                        Location loc_tree = new Location(player.getWorld(), x, y+1, z);
                        if(write_db("INSERT INTO main.islands (player, x, y, z) VALUES (?, " + x + ", " + y + ", " + z + ");", player.getName())) {
                            Block terra = player.getWorld().getBlockAt(loc_dirt);
                            // A single grass block at island_y becomes the island, with a tree
                            // generated one block above it.
                            terra.setType(Material.GRASS);
                            player.getWorld().generateTree(loc_tree, TreeType.TREE);
                            // The height is computed after the tree is generated, so the teleport
                            // target accounts for whatever the tree added to that column.
                            Location loc_user = new Location(player.getWorld(), x + 0.5, player.getWorld().getHighestBlockYAt(x, z) + 1, z + 0.5);
                            player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.create.done", null, player));
                            getLogger().info(player.getName()+"'s island: X=" + x + " Y=" + y + " Z=" + z);
                            player.teleport(loc_user);
                        }
                        else {
                            player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.create.error", null, player));
                        }
                    }
                    else {
                        // The coordinates matched an existing row, so both axes are drawn again.
                        // The owner query at the top also runs again in each call.
                        create_island(player, sender);
                    }
                }
                else if(!result.startsWith("SQLite Read: ") && !result.startsWith("Server Read: ")) {
                    player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.create.max_island", null, player));
                }
                else {
                    player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.create.error", null, player));
                    getLogger().info(read_cf("lang.commands.create.console_error", null, player) + result);
                }
            }
            catch(Exception ex) {
                player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.create.error", null, player));
                getLogger().info(read_cf("lang.commands.create.console_error", null, player) + ex);
            }
        }
        else {
            player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.create.no_perm", null, player));
        }
    }
    
    public void info(Player player) {
        player.sendMessage(ChatColor.WHITE + ">>>> " + ChatColor.BLUE + "SkyFactory Islands by IslandDev" + ChatColor.WHITE + " <<<<");
        // Each usage line appears only to players holding that subcommand's permission or
        // skislands.*. The info line at the end is always shown. read_cf gets only a key here, so
        // no placeholders are filled.
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.create"))
            player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island create" + ChatColor.BLUE + "' " + read_cf("lang.commands.info.create"));
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.goto"))
            player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island goto <UserName> [UserToTp]" + ChatColor.BLUE + "' " + read_cf("lang.commands.info.goto"));
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.reset"))
            player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island reset <UserName>" + ChatColor.BLUE + "' " + read_cf("lang.commands.info.reset"));
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.user"))
            player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island user <UserName>" + ChatColor.BLUE + "' " + read_cf("lang.commands.info.user"));
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.reload"))
            player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island reload" + ChatColor.BLUE + "' " + read_cf("lang.commands.info.reload"));
        player.sendMessage(ChatColor.BLUE + "'" + ChatColor.GREEN + "/island info" + ChatColor.BLUE + "' " + read_cf("lang.commands.info.info"));
    }
    
    public void reset(Player player, String name) {
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.reset")) {
            // Deletes every row for that name. write_db reports success whenever the statement
            // runs, including when no row matched.
            if(write_db("DELETE FROM main.islands WHERE player = ?", name)) {
                try {
                    // Tells the owner only if they are online. For an offline name getPlayer gives
                    // null, and the empty catch absorbs the resulting exception.
                    Bukkit.getPlayer(name).sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.reset.done", name, player));
                }
                catch (Exception e) {}
                player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.RED + read_cf("lang.commands.reset.admin_done", name, player));
            }
            else {
                player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.RED + read_cf("lang.commands.reset.error", name, player));
            }
        }
        else {
            player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.reset.no_perm", name, player));
        }
    }
    
    public void reload(Player player) {
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.reload")) {
            // Rereads config.yml from disk, so edited lang texts and island_y apply to later
            // commands.
            reloadConfig();
            player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.RED + " Config reloaded");
        }
        else {
            player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.reset.no_perm", null, player));
        }
    }
    
    public void user(Player player, String name) {
        if(player.hasPermission("skislands.*") || player.hasPermission("skislands.user")) {
            String result = read_db("SELECT * FROM main.islands WHERE player = ?", name);
            try {
                if(!result.contains("java.sql.SQLException: ResultSet closed")) {
                    String vars[] = result.split("/");
                    player.sendMessage(ChatColor.WHITE + ">>>> " + ChatColor.BLUE + name + " Info" + ChatColor.WHITE + " <<<<");
                    player.sendMessage(ChatColor.GREEN + read_cf("lang.commands.user.start", name, player));
                    // Shows the stored y column, which may differ from the height goto_island
                    // teleports to.
                    player.sendMessage(ChatColor.GREEN + "X: " + ChatColor.BLUE + vars[1] + ChatColor.GREEN + " Y: " + ChatColor.BLUE + vars[2] + ChatColor.GREEN + " Z: " + ChatColor.BLUE + vars[3]);
                }
                else {
                    player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.RED + read_cf("lang.commands.user.no_island", name, player));
                }
            }
            catch (Exception e) {
                player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.RED + read_cf("lang.commands.user.user_error", name, player));
                // Unlike goto_island, this log line leaves out the exception and the raw result.
                getLogger().info(read_cf("lang.commands.user.console_error", name, player));
            }
        }
        else {
            player.sendMessage(ChatColor.WHITE +"[" + ChatColor.BLUE + "SkyFactory Islands" + ChatColor.WHITE+ "] " + ChatColor.GREEN + read_cf("lang.commands.user.no_perm", name, player));
        }
    }
    
    public boolean connect_db() {
        try {
           // Loads the SQLite JDBC driver so DriverManager can resolve the jdbc:sqlite URL. If the
           // class is absent, the catch below disables the plugin.
           Class.forName("org.sqlite.JDBC");
           // The file database.db lives in the plugin's data folder, and SQLite creates it on
           // first connect.
           db = DriverManager.getConnection("jdbc:sqlite:" + plugin.getDataFolder() + "/database.db");
           // "main" is SQLite's name for the primary database, so main.islands is this file's
           // islands table. IF NOT EXISTS makes the statement harmless on every later enable.
           String table = 
           "CREATE TABLE IF NOT EXISTS main.islands(" +
           "id \t\t\tINTEGER PRIMARY KEY     AUTOINCREMENT, " +
           " player         TEXT    NOT NULL, " +
           " x              INT     NOT NULL, " +
           " y              INT     DEFAULT 50, " + 
           " z         \t\tINT\t\tNOT NULL); ";
           Statement stat = db.createStatement();
           stat.executeUpdate(table);
           stat.close();
           return true;
        }
        catch (Exception ex) {
            // read_cf still works here because the config was loaded before connect_db ran.
            getLogger().info(read_cf("lang.database.open_error") + ex);
            try {
                plugin.getServer().getPluginManager().disablePlugin(plugin);
            }
            catch (Exception e) {}
            return false;
        }
    }
    
    public boolean write_db(String query) {
        // With an empty array no placeholder is bound, so the query must already be complete.
        return write_db(query, new Object[0]);
    }
    
    // Values are bound to the '?' placeholders of the query in order.
    public boolean write_db(String query, Object... params) {
        // try-with-resources closes the statement on every path, including when executeUpdate
        // throws.
        try (PreparedStatement stat = db.prepareStatement(query)) {
           for(int i = 0; i < params.length; i++) {
               stat.setObject(i + 1, params[i]);
           }
           stat.executeUpdate();
           stat.close();
           // The affected-row count is not checked, so true means only that the statement ran.
           return true;
        }
        catch(SQLException e) {
            // The prefix separates driver errors from other failures such as a null db, but
            // callers only see false.
            getLogger().info("SQLite Write: " + e);
            return false;
        }
        catch(Exception ex) {
            getLogger().info("Server Write: " + ex);
            return false;
        }
    }
    
    public String read_db(String query) {
        // Used by create_island's coordinate check, which writes x and z straight into the query
        // text.
        return read_db(query, new Object[0]);
    }
    
    // Returns "player/x/y/z" of the first row, or the error text; an empty result
    // makes the driver throw "ResultSet closed", which callers look for.
    public String read_db(String query, Object... params) {
        String ret = null;
        try (PreparedStatement stat = db.prepareStatement(query)) {
            for(int i = 0; i < params.length; i++) {
                stat.setObject(i + 1, params[i]);
            }
            ResultSet rs = stat.executeQuery();
            // Reads only the first row. A second row for the same player is never seen.
            ret = rs.getString("player") + "/" + rs.getInt("x") + "/" + rs.getInt("y") + "/" + rs.getInt("z");
            rs.close();
            return ret;
        }
        catch(SQLException e) {
            // create_island checks for these two prefixes to tell a read failure apart from a real
            // row.
            return "SQLite Read: " + e;
        }
        catch(Exception ex) {
            return "Server Read: " + ex;
        }
    }
    
    /**
     * args[0] is the config key, args[1] an optional String for {player}, and args[2] an optional
     * Player whose name fills {sender}. With a configured text "{player} has no island" and
     * args[1]="Alice", the result is "Alice has no island".
     */
    public String read_cf(Object... args) {
        String ret = null;
        Player player = null;
        try {
            try {
                // Fewer than three arguments or a non-Player third one leaves player null, and
                // {sender} then stays unreplaced.
                player = (Player) args[2];
            }
            catch (Exception e) {}
            // A missing key makes ret null. Both replace steps then throw into their empty
            // catches, and null is returned rather than the error string.
            ret = this.getConfig().getString((String) args[0]);
            try {
                // A null or absent second argument throws here and is swallowed, so {player} stays
                // literal in the text.
                ret = ret.replace("{player}", (String) args[1]);
            }
            catch (Exception e) {}
            try {
                ret = ret.replace("{sender}", player.getName());
            }
            catch (Exception e) {}
            return ret;
        }
        catch (Exception ex) {
            getLogger().info("ReadConfig error: " + ex.toString());
            // Reached only when args[0] is missing or is not a String, since every later failure
            // is caught inside.
            return "Error read config file!";
        }
    }
}
