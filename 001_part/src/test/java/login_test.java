/*
 * Follows one client from its first ack to the lobby, past a wrong and an empty password, and ends
 * with the login window's Cancel, which sends mov 17 and ends outbreak's main thread.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class login_test{
	/** Splash, ack, login window, refusals, the lobby, and Cancel ending the program. **/
	@Test
	public void starts_and_logs_in() throws Exception{
		client c = new client();
		c.expect("ack");
		c.until(()->outbreak.top_shell.isVisible());
		c.send("mov");
		login l = (login)outbreak.login;
		c.until(()->l.shell.isVisible());
		c.ui(()->{
			l.user.setText("alice");
			l.pass.setText("bad");
			client.click(l.ok);
		});
		c.expect("ack alice bad");
		c.send("mov");
		c.until(()->l.shell.getText().equals("incorrect") && l.pass.getText().equals(""));
		c.ui(()->{
			l.shell.setText("");
			l.user.setText("alice");
			client.click(l.ok);
		});
		// An empty password sends nothing, and the window keeps its refusal title.
		assertEquals("incorrect",c.ui(()->l.shell.getText()));
		c.ui(()->{
			l.user.setText("alice");
			l.pass.setText("pw");
			client.click(l.ok);
		});
		c.expect("ack alice pw");
		c.send("mov 00 alice");
		c.until(()->outbreak.lobby.shell.isVisible() && !l.shell.isVisible());
		assertEquals("outbreak 2007 ver 5.15",c.ui(()->outbreak.lobby.shell.getText()));
		c.ui(()->client.click(l.cancel));
		c.expect("mov 17");
		c.main.join(20000);
		assertEquals(false,c.main.isAlive());
	}
}
