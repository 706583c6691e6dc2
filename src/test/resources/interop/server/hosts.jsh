// SMTP (GreenMail, port 3025) and FTP (Apache FtpServer, port 2121, user flow/secret, home target/ftphome) for IntServer2 (README "Integration server"); prints each received mail.
var mail = new com.icegreen.greenmail.util.GreenMail(new com.icegreen.greenmail.util.ServerSetup(3025, "127.0.0.1", "smtp"));
mail.start();
var ftp = new org.apache.ftpserver.FtpServerFactory();
var listener = new org.apache.ftpserver.listener.ListenerFactory();
listener.setPort(2121);
ftp.addListener("default", listener.createListener());
var user = new org.apache.ftpserver.usermanager.impl.BaseUser();
user.setName("flow"); user.setPassword("secret"); user.setHomeDirectory("target/ftphome");
user.setAuthorities(java.util.List.of(new org.apache.ftpserver.usermanager.impl.WritePermission()));
ftp.getUserManager().save(user);
ftp.createServer().start();
System.out.println("SMTP 3025 and FTP 2121 started");
while (true) { Thread.sleep(5000); for (var m : mail.getReceivedMessages()) System.out.println("MAIL to " + java.util.Arrays.toString(m.getAllRecipients()) + " subject " + m.getSubject() + ": " + ((String) m.getContent()).trim()); mail.purgeEmailFromAllMailboxes(); }
