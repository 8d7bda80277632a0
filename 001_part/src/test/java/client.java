/*
 * Plays the server's side for outbreak: a loopback listener on a free port, outbreak.main started
 * on its own thread with that host and port, and one UTF-8 line connection accepted from it.
 * Widget reads and changes go through syncExec on outbreak's UI thread, and until polls such a
 * check there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/** Test helper: starts outbreak as its main does, and speaks the server's side to it on loopback. **/
class client{
	Thread main;
	BufferedReader in;
	PrintStream out;
	client() throws Exception{
		// Port 0 takes any free port; the 30 s timeouts make a silent client fail the test instead
		// of hanging it.
		ServerSocket ss = new ServerSocket(0);
		ss.setSoTimeout(30000);
		main = new Thread(()->outbreak.main(new String[]{"localhost",""+ss.getLocalPort()}));
		main.start();
		Socket s = ss.accept();
		s.setSoTimeout(30000);
		in = new BufferedReader(new InputStreamReader(s.getInputStream(),"UTF-8"));
		out = new PrintStream(s.getOutputStream(),true,"UTF-8");
	}
	void send(String line){
		out.println(line);
	}
	/** The next line the client sends, passing over its "tip" requests unless one is wanted. **/
	void expect(String want) throws Exception{
		String line;
		// readLine gives null once the client closes, which then fails the comparison.
		do line = in.readLine(); while(line!=null && line.startsWith("tip ") && !want.startsWith("tip "));
		assertEquals(want,line);
	}
	<T> T ui(Supplier<T> s){
		// The one-slot array carries the supplier's result out of the lambda that runs on the UI
		// thread.
		Object[] r = new Object[1];
		outbreak.display.syncExec(()->r[0] = s.get());
		return (T)r[0];
	}
	void ui(Runnable r){
		outbreak.display.syncExec(r);
	}
	void until(Supplier<Boolean> s) throws Exception{
		// 400 checks 50 ms apart: about 20 s.
		for(int i=0;i<400;i++){
			if(ui(s)) return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
	void login(String name) throws Exception{
		// A bare mov after the first ack brings up the login window; ack with name and password,
		// answered by mov 00 and the name, brings up the lobby.
		expect("ack");
		send("mov");
		login l = (login)outbreak.login;
		until(()->l.shell.isVisible());
		ui(()->{
			l.user.setText(name);
			l.pass.setText(name);
			click(l.ok);
		});
		expect("ack "+name+" "+name);
		send("mov 00 "+name);
		until(()->outbreak.lobby.shell.isVisible());
	}
	/** A private field of a window. **/
	static <T> T get(Object o,String field){
		try{
			// getDeclaredField sees only fields of the object's own class, not inherited ones.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return (T)f.get(o);
		}catch(ReflectiveOperationException e){
			throw new RuntimeException(e);
		}
	}
	static RGB rgb(Image i){
		ImageData d = i.getImageData();
		return d.palette.getRGB(d.getPixel(1,1));
	}
	/** The colour that the screen shows at x,y of a control. **/
	static RGB screen(Control w,int x,int y){
		// Copies one pixel of the real screen, so the control must be shown and uncovered.
		Point p = w.toDisplay(x,y);
		Image i = new Image(outbreak.display,1,1);
		GC gc = new GC(outbreak.display);
		gc.copyArea(i,p.x,p.y);
		gc.dispose();
		ImageData d = i.getImageData();
		i.dispose();
		return d.palette.getRGB(d.getPixel(0,0));
	}
	static void click(Widget w){
		w.notifyListeners(SWT.Selection,new Event());
	}
	static void key(Widget w,char c,int code){
		Event e = new Event();
		e.character = c;
		e.keyCode = code;
		w.notifyListeners(SWT.KeyDown,e);
	}
	static void mouse(Widget w,int type,int x,int y){
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = 1;
		e.stateMask = SWT.BUTTON1;
		w.notifyListeners(type,e);
	}
}
