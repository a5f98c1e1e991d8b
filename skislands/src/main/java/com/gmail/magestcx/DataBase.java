/*
 * Holds the plugin's one SQLite connection to data.db in the plugin data folder and runs every
 * island query through it. Connect must succeed before any other method is used, since each one
 * works on db, and Connect also creates the islands table. Reads return the first column of the
 * result, or null on any error, and writes report success as a boolean.
 */
package com.gmail.magestcx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DataBase {

	/**
	 * Shared by every query method; null until Connect opens it, and it stays null if opening
	 * fails.
	 */
	public Connection db;

	/**
	 * Returns false only when loading the driver or opening the file throws; a failure inside
	 * MainTable is printed, but Connect still returns true.
	 */
	public boolean Connect() {	

		try {
			Class.forName("org.sqlite.JDBC");
			db = DriverManager.getConnection(
					"jdbc:sqlite:" + Main.plugin.getDataFolder().getAbsolutePath() + "/data.db");
			MainTable();
			return true;
		} catch(Exception e) {
			Main.plugin.getLogger().info("SQL_CONN_ERR: ");
			e.printStackTrace();
			return false;
		}

	}
	/**
	 * IF NOT EXISTS makes this do nothing on later starts. player has no unique constraint, so one
	 * island per player is kept only by Create checking for a row before it inserts.
	 */
	private void MainTable() {
		
		try {
			Statement statement = db.createStatement();
			String table = "CREATE TABLE IF NOT EXISTS main.islands(" +
					"id 			 INTEGER PRIMARY KEY  AUTOINCREMENT, " + 
					" player         TEXT    NOT NULL, " + 
					" x              INT     NOT NULL, " + 
					" y              INT     DEFAULT 50, " +
					" z         	 INT	 NOT NULL, " +
					" world          TEXT    NOT NULL); "; 
			
         statement.executeUpdate(table);
         statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void CloseConnection() {
		// db stays null when Connect failed.
		try { if( db != null ) db.close(); } catch( SQLException e) {}
	}

	/**
	 * Returns the first column of the result, so callers ask for one column at a time. Any
	 * exception, including one from a connection that never opened, is logged and becomes null.
	 */
	public Object ReadQuery(String query) {
		try (Statement read = db.createStatement()) {
			ResultSet result = read.executeQuery(query);
			
			Object out = result.getObject(1);
			result.close();
			return out;
		} catch( Exception e) {
			Main.plugin.getLogger().info("SQL_VARS_ERR: ");
			e.printStackTrace();
			
			return null;
		}
	}

	// Same as ReadQuery(String), with one string bound to the query's '?' placeholder
	public Object ReadQuery(String query, String param) {
		try (PreparedStatement read = db.prepareStatement(query)) {
			read.setString(1, param);
			ResultSet result = read.executeQuery();
			
			Object out = result.getObject(1);
			result.close();
			return out;
		} catch( Exception e) {
			Main.plugin.getLogger().info("SQL_VARS_ERR: ");
			e.printStackTrace();
			
			return null;
		}
	}

	/**
	 * Returns true whenever the statement runs without throwing, even if it changed no rows, so a
	 * DELETE for a player with no row still counts as success.
	 */
	public boolean SetQuery(String query) {
		try (Statement write = db.createStatement()) {
			write.executeUpdate(query);
			write.close();
			return true;
		} catch( Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Same as SetQuery(String), with one string bound to the query's '?' placeholder
	public boolean SetQuery(String query, String param) {
		try (PreparedStatement write = db.prepareStatement(query)) {
			write.setString(1, param);
			write.executeUpdate();
			write.close();
			return true;
		} catch( Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
