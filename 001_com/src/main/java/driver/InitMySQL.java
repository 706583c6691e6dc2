/*
 * Sets up a local MySQL server over JDBC, logged in as root with an empty password. It grants full
 * rights to si, grants reload and process rights to admin, deletes anonymous users, sets the root
 * password, reloads the grant tables, creates the woodstock database and prints the server
 * version. main needs two arguments, calls initDatabase and exits with its result: 0 on success, 1
 * if any step throws.
 */
package driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class InitMySQL {
  
  public static String USAGE = "java [-Ddriver.InitMySQL.password=<password>] InitMySQL <mysql port> <hostname>";
  
  public static int initDatabase(String mysqlPort, String host) {
    int rtn = 0;
    
    try {
      // A non-numeric port throws NumberFormatException here; the catch below turns it into a
      // return of 1 before any connection is made.
      int port = Integer.parseInt(mysqlPort);
      
      
      Driver driver = 
        (Driver)Class.forName("com.mysql.jdbc.Driver").newInstance();
      DriverManager.registerDriver(driver);
      // This always connects to localhost; the host argument only feeds the default password below.
      Connection conn = DriverManager.getConnection(
        "jdbc:mysql://localhost:" + port + "/", "root", "");
      
      //***** Issue grants to create the super users and set password  ******
      PreparedStatement stmt = null;
      
      stmt = conn.prepareStatement("GRANT ALL PRIVILEGES " +
        "ON *.* TO si@localhost IDENTIFIED BY 'PASSWORD_PLACEHOLDER' WITH GRANT OPTION");
      stmt.execute();
      stmt = conn.prepareStatement("GRANT ALL PRIVILEGES " +
        "ON *.* TO si@\"%\" IDENTIFIED BY 'PASSWORD_PLACEHOLDER' WITH GRANT OPTION");
      stmt.execute();
      stmt = conn.prepareStatement("GRANT RELOAD,PROCESS ON *.* TO " +
        "admin@localhost IDENTIFIED BY ?");
      stmt.clearParameters();
      // The password of admin and root: the driver.InitMySQL.password system property, else host
      // followed by port, e.g. "db1" and "3306" give "db13306".
      String password = System.getProperty("driver.InitMySQL.password", host+mysqlPort);
      stmt.setString(1,password);
      stmt.execute();
      // Rows with an empty User name are the anonymous accounts.
      stmt = conn.prepareStatement("DELETE FROM mysql.user WHERE User=''");
      stmt.execute();
      stmt = conn.prepareStatement("UPDATE mysql.user set Password=Password(?)" +
        "  WHERE User= ? ");
      stmt.clearParameters();
      stmt.setString(1,password);
      stmt.setString(2,"root");
      stmt.execute();
      // Needed because the UPDATE above changed mysql.user directly, which the server does not
      // apply until the grant tables are reloaded.
      stmt = conn.prepareStatement("FLUSH PRIVILEGES");
      stmt.execute();
      // This fails if woodstock already exists, so a second run returns 1 even though the earlier
      // grants and updates were applied again.
      stmt = conn.prepareStatement("CREATE DATABASE woodstock");
      stmt.execute();
      
      stmt = conn.prepareStatement("SELECT VERSION()");
      ResultSet rs = stmt.executeQuery();
      while(rs.next())
        System.out.println("Version: " + rs.getString(1));
      
      stmt.close();
      conn.close();
    } catch (Exception e) {
      rtn = 1;
      System.out.println(e);
      e.printStackTrace();
    }
    
    return rtn;
  }
  
  public static void main(String args[]) throws Exception {
    int rtn = 0;
    
    if (args.length<2)
      System.out.println(USAGE);
    else
      rtn = initDatabase(args[0],args[1]);
    
    Runtime.getRuntime().exit(rtn);
  }
}
