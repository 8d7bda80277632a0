/*
 * All tests share the one client logged in here and the lobby it sees, rooms 01 and 02 with alice
 * and erin in the lobby, so a test's sends and clicks stay in effect for the tests run after it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** The lobby's jobs, one client shared by the class. **/
public class lobby_test{
	static client c;
	static lobby l;
	@BeforeClass
	public static void log_in() throws Exception{
		c = new client();
		c.login("alice");
		l = (lobby)outbreak.lobby;
		c.send("new 01 9 puzzle_room");
		c.send("mov 01 bob");
		c.send("new 02 0 locked pw");
		c.send("mov 02 carol dave");
		c.send("mov 00 erin");
		// Waits for both rooms and both lobby members before any test runs.
		c.until(()->l.info.getItemCount()==2 && l.name.getItemCount()==2);
	}
	static void pick(List list,int i){
		c.ui(()->{
			list.select(i);
			list.notifyListeners(SWT.Selection,new org.eclipse.swt.widgets.Event());
			// Selection and then DefaultSelection, as a double click sends them.
			list.notifyListeners(SWT.DefaultSelection,new org.eclipse.swt.widgets.Event());
		});
	}
	@Test
	public void lists_rooms_and_members() throws Exception{
		// Expected: underscores shown as spaces, members over seats, and * before the count of the
		// room with a password.
		assertArrayEquals(new String[]{"01 P4x4 1/2 puzzle room","02 LIFE*2/4 locked"},c.ui(()->l.info.getItems()));
		assertArrayEquals(new String[]{"alice","erin"},c.ui(()->l.name.getItems()));
		c.ui(()->{
			l.info.select(1);
			l.name2_update();
		});
		assertArrayEquals(new String[]{"carol","dave"},c.ui(()->l.name2.getItems()));
	}
	@Test
	public void chats() throws Exception{
		c.ui(()->{
			l.text.setText("hello all");
			client.key(l.text,'\r',SWT.CR);
		});
		c.expect("msg alice hello all");
		c.send("msg bob hi there");
		c.send("msg system welcome");
		c.until(()->l.mess.indexOf("welcome ")>=0);
		// A line from system is expected with no name and a trailing space.
		assertArrayEquals(new String[]{"alice: hello all","bob:  hi there","welcome "},c.ui(()->l.mess.getItems()));
	}
	@Test
	public void shows_tips() throws Exception{
		pick(l.name,1);
		c.expect("tip erin");
		c.send("tip erin 5 140 puzzle master");
		c.until(()->l.tips.isVisible());
		assertEquals("erin IQ: 140  puzzle master",c.ui(()->l.nam.getText()+" "+l.iq.getText()+" "+l.com.getText()));
		assertTrue(c.ui(()->l.pic.getImage()!=null && l.lev.getImage()==outbreak.get_level(5).get_image()));
	}
	@Test
	public void makes_rooms() throws Exception{
		c.ui(()->{
			client.click(l.make);
			l.combo.select(4);
			l.title.setText("my game");
			client.click(l.ok2);
		});
		// Spaces in the title become underscores and, with no password, the line ends in a space;
		// an empty title is sent as no_title, and spaces are dropped from the password.
		c.expect("new 4 my_game ");
		c.ui(()->{
			client.click(l.make);
			l.combo.select(11);
			l.title.setText("");
			l.pass2.setText("p w");
			client.click(l.ok2);
		});
		c.expect("new 11 no_title pw");
	}
	@Test
	public void enters_rooms_with_their_password() throws Exception{
		pick(l.info,0);
		c.expect("mov 1");
		pick(l.info,1);
		// The locked room only fills in its number; the wrong password sends nothing, since the
		// next line expected is mov 2.
		assertEquals("2",c.ui(()->l.no.getText()));
		c.ui(()->{
			l.pass.setText("bad");
			client.click(l.ok);
			l.pass.setText("pw");
			client.click(l.ok);
		});
		c.expect("mov 2");
	}
}
