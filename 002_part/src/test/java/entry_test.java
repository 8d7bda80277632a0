/*
 * Tests entry end to end: its main runs on a thread of its own, account requests go to a loopback
 * socket that answer serves one at a time, and pictures go to a pyftpdlib FTP server started once
 * for the class over a temporary store. The test thread works the widgets through asyncExec and
 * reaches native dialogs by posting OS key events; which dialog is open, and which entry method
 * opened it, is read from the UI thread's stack. Each test gets a fresh directory, where the
 * outbreak file is checked, and a fresh listening socket.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** entry as its main starts it: the test answers dbb and dbd itself and runs the picture store. **/
public class entry_test{
	static File store;
	static Process ftp;
	static int ftp_port;
	File dir;
	ServerSocket server;
	Thread ui;

	@BeforeClass
	public static void start_store() throws Exception{
		// Uploads land under user, as user/<name>.jpg.
		store = Files.createTempDirectory("store").toFile();
		new File(store,"user").mkdir();
		try(ServerSocket s = new ServerSocket(0)){
			ftp_port = s.getLocalPort();
		}
		// Serves the store on that port, with -w allowing anonymous writes.
		ftp = new ProcessBuilder("/usr/bin/python3","-m","pyftpdlib","-p",""+ftp_port,"-w","-d",store.getPath()).start();
		// Tries the port every 100 ms and rethrows after about 100 failures.
		for(int i=0;;i++){
			try(Socket s = new Socket("localhost",ftp_port)){
				break;
			}catch(Exception e){
				if(i>100) throw e;
				Thread.sleep(100);
			}
		}
	}
	@AfterClass
	public static void stop_store(){
		ftp.destroy();
	}
	@Before
	public void make_dir() throws Exception{
		dir = Files.createTempDirectory("entry").toFile();
		server = new ServerSocket(0);
		// The 20 s accept timeout makes a missing request fail answer instead of hanging it.
		server.setSoTimeout(20000);
	}
	@After
	public void close() throws Exception{
		// If entry still runs after 5 s, its shell is closed on its UI thread and the test waits
		// up to 20 s more.
		ui.join(5000);
		if(ui.isAlive()) entry.display.asyncExec(()->entry.shell.close());
		ui.join(20000);
	}
	/** Starts entry on a thread of its own, which disposes its display at the end. **/
	void start(){
		// The fields are static and outlive a test; clearing shell makes user wait for this run's
		// window, not the last one's.
		entry.img = "";
		entry.shell = null;
		ui = new Thread(()->{
			// Arguments: server host and port, the directory with a trailing slash, and the FTP
			// address.
			entry.main(new String[]{"localhost",""+server.getLocalPort(),dir.getPath()+"/","ftp://localhost:"+ftp_port+"/"});
			entry.display.dispose();
		});
		ui.start();
	}
	/** Does on entry's thread what a user does, without waiting: it may open a modal dialog. **/
	void user(Runnable r) throws Exception{
		for(int i=0;i<400 && entry.shell==null;i++) Thread.sleep(50);
		// asyncExec returns at once, so a modal dialog that r opens does not block the test.
		entry.display.asyncExec(r);
	}
	static void click(Widget w){
		w.notifyListeners(SWT.Selection,new Event());
	}
	/** The request entry sends, answered with the given word. **/
	String answer(String word) throws Exception{
		try(Socket s = server.accept()){
			String line = new BufferedReader(new InputStreamReader(s.getInputStream(),"UTF-8")).readLine();
			new PrintStream(s.getOutputStream(),true).println(word);
			return line;
		}
	}
	/** The entry method under the modal dialog of the given class, once it is open. **/
	String in(String dialog) throws Exception{
		for(int i=0;i<400;i++){
			boolean open = false;
			// Frames run from the innermost outward, so the first entry frame past the dialog's
			// open is the method that opened it; the one-second wait lets the dialog appear before
			// keys are posted.
			for(StackTraceElement e:ui.getStackTrace()){
				if(e.getClassName().endsWith(dialog) && e.getMethodName().equals("open")) open = true;
				else if(open && e.getClassName().startsWith("entry")){
					Thread.sleep(1000);
					return e.getMethodName();
				}
			}
			Thread.sleep(50);
		}
		return "none";
	}
	void key(int code,char c){
		Event e = new Event();
		e.type = SWT.KeyDown;
		e.keyCode = code;
		e.character = c;
		// post feeds the OS input queue, so the keys reach the focused native dialog, which
		// notifyListeners could not.
		entry.display.post(e);
		e.type = SWT.KeyUp;
		entry.display.post(e);
	}
	/** Closes the message box that is open and tells whose it was. **/
	String box() throws Exception{
		String who = in("MessageBox");
		key(SWT.CR,SWT.CR);
		for(int i=0;i<200 && open("MessageBox");i++) Thread.sleep(50);
		return who;
	}
	boolean open(String dialog){
		for(StackTraceElement e:ui.getStackTrace()) if(e.getClassName().endsWith(dialog)) return true;
		return false;
	}
	/** Picks the file through the file dialog, as a user types it. **/
	void pick(File f) throws Exception{
		user(()->click(entry.select));
		in("FileDialog");
		Event e = new Event();
		e.type = SWT.KeyDown;
		e.keyCode = SWT.CTRL;
		entry.display.post(e);
		key(0,'l');
		e.type = SWT.KeyUp;
		entry.display.post(e);
		Thread.sleep(300);
		for(char c:f.getPath().toCharArray()) key(0,c);
		// Presses Enter once a second until the dialog is gone, at most 10 times.
		for(int i=0;i<10 && open("FileDialog");i++){
			Thread.sleep(1000);
			if(open("FileDialog")) key(SWT.CR,SWT.CR);
		}
	}
	File picture() throws Exception{
		File f = new File(dir,"me.jpg");
		ImageLoader l = new ImageLoader();
		// A blank 40x40 image with 24-bit RGB masks, saved as a JPEG for upload.
		l.data = new ImageData[]{new ImageData(40,40,24,new PaletteData(0xff0000,0xff00,0xff))};
		l.save(f.getPath(),SWT.IMAGE_JPEG);
		return f;
	}
	void fill(String user,String pass,String pass2,String comment){
		entry.user.setText(user);
		entry.newpass.setText(pass);
		entry.newpass2.setText(pass2);
		entry.comment.setText(comment);
	}

	@Test
	public void makes_an_account_with_its_picture() throws Exception{
		start();
		File f = picture();
		pick(f);
		user(()->{
			fill("eve","pw","pw","hi there");
			click(entry.ok);
		});
		// Request dbb, name, password, comment; after the acs reply, entry is expected to write
		// checkout to the outbreak file and to store the picture byte for byte.
		assertEquals("dbb eve pw hi there",answer("acs"));
		ui.join(20000);
		assertEquals("checkout",Files.readString(new File(dir,"outbreak").toPath()));
		assertArrayEquals(Files.readAllBytes(f.toPath()),Files.readAllBytes(new File(store,"user/eve.jpg").toPath()));
	}
	@Test
	public void changes_an_account() throws Exception{
		// An existing outbreak file turns entry to changing an account: the request is then dbd
		// with the old and the new password.
		new File(dir,"outbreak").createNewFile();
		start();
		user(()->{
			fill("eve","pw2","pw2","new comment");
			entry.oldpass.setText("pw");
			click(entry.ok);
		});
		assertEquals("dbd eve pw pw2 new comment",answer("acs"));
		ui.join(20000);
		assertTrue(!ui.isAlive());
	}
	@Test
	public void a_new_account_is_checked() throws Exception{
		start();
		File big = new File(dir,"big.jpg");
		// 5001 bytes, which the pick refuses with a box from widgetSelected, leaving img empty.
		Files.write(big.toPath(),new byte[5001]);
		// A cancelled dialog picks nothing.
		user(()->click(entry.select));
		in("FileDialog");
		key(SWT.ESC,SWT.ESC);
		for(int i=0;i<200 && open("FileDialog");i++) Thread.sleep(50);
		pick(big);
		assertEquals("widgetSelected",box());
		assertEquals("",entry.img);
		user(()->click(entry.ok));
		assertEquals("nullcheck",box());
		user(()->{
			fill("eve","a","b","");
			click(entry.ok);
		});
		assertEquals("samecheck",box());
		user(()->{
			fill("eve","a","a","");
			click(entry.ok);
		});
		// A no reply to dbb gives existerr and writes no outbreak file.
		assertEquals("dbb eve a ",answer("no"));
		assertEquals("existerr",box());
		assertTrue(!new File(dir,"outbreak").exists());
		user(()->click(entry.cancel));
	}
	@Test
	public void a_change_is_checked_and_blank_new_passwords_keep_the_old() throws Exception{
		new File(dir,"outbreak").createNewFile();
		start();
		user(()->{
			fill("eve","","","");
			click(entry.ok);
		});
		assertEquals("nullcheck",box());
		user(()->{
			entry.oldpass.setText("bad");
			click(entry.ok);
		});
		// Blank new passwords are sent as the old one again; a no reply gives incorrect.
		assertEquals("dbd eve bad bad ",answer("no"));
		assertEquals("incorrect",box());
		user(()->click(entry.cancel));
	}
}
