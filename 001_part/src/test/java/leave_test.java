/*
 * Leaves a room for the lobby, then closes the lobby, which sends mov 17; once the server echoes
 * it, outbreak's main thread must end within 20 s.
 */
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Button;
import org.junit.Test;

public class leave_test{
	/** A room's exit button back to the lobby, then closing the lobby leaves the server. **/
	@Test
	public void leaves_a_room_then_the_server() throws Exception{
		client c = new client();
		c.login("alice");
		c.send("new 01 1 life");
		c.send("mov 01 alice");
		// The room's board: 64 empty cells at move count 0.
		c.send("img 0 "+"4".repeat(64));
		space s = (space)outbreak.space[0];
		c.until(()->s.shell.isVisible() && !outbreak.lobby.shell.isVisible());
		c.ui(()->client.click(client.<Button>get(s,"exit")));
		c.expect("mov 0");
		c.send("mov 0 alice");
		c.until(()->outbreak.lobby.shell.isVisible() && !s.shell.isVisible());
		c.ui(()->outbreak.lobby.shell.close());
		c.expect("mov 17");
		c.send("mov 17 alice");
		c.main.join(20000);
		assertEquals(false,c.main.isAlive());
	}
}
