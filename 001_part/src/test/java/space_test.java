import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

public class space_test{
	/** A seated player picks, sees the marks, moves and captures; the server's moves follow. **/
	@Test(timeout=60000)
	public void plays_a_turn() throws Exception{
		client c = new client();
		c.login("alice");
		c.send("new 01 1 life");
		c.send("mov 01 alice bob");
		char[] b = "4".repeat(64).toCharArray();
		b[0] = '0'; b[10] = '1'; b[63] = '1';
		c.send("img 0 "+new String(b));
		space s = (space)outbreak.space[0];
		c.until(()->s.shell.isVisible());
		// The start position is on the screen as soon as the window opens.
		RGB blue = client.rgb(outbreak.piece[0]);
		// 22,22 is the centre of cell 0 with 45-pixel squares; blue is piece 0.
		c.until(()->client.screen(s.canvas,22,22).equals(blue));
		c.send("acs alice 0");
		c.until(()->client.<Integer>get(s,"target")==0);
		cell[] cells = client.get(s,"c");
		c.ui(()->client.mouse(s.canvas,SWT.MouseUp,22,22));
		// From cell 0, cell 9 is one step and 18 two; 27 is three steps away, and 10 is occupied.
		assertTrue(cells[9].ishamming() && cells[18].ishamming());
		assertTrue(!cells[27].ishamming() && !cells[10].ishamming());
		c.ui(()->client.mouse(s.canvas,SWT.MouseUp,67,67));
		c.expect("act 1 0 9");
		// The one-step move to 9 turns bob's 10 beside it; 63 is too far.
		assertEquals("0 0 0 1",cells[0].get_state()+" "+cells[9].get_state()+" "+cells[10].get_state()+" "+cells[63].get_state());
		Label[] score = client.get(s,"score");
		assertTrue(c.ui(()->score[1].getImage()==outbreak.number[3] && score[3].getImage()==outbreak.number[1]));
		// Another move at the same count: the local one is rolled back first.
		c.send("act 1 0 1");
		// Cell 1 also lies beside 10, so 10 is turned again after the rollback.
		c.until(()->cells[9].get_state()==4 && cells[1].get_state()==0 && cells[10].get_state()==0);
		c.send("act 2 63 45");
		c.until(()->cells[63].get_state()==4 && cells[45].get_state()==1);
		// A turn still comes for a seat that its player has left: no seat shows the arrow.
		c.send("mov 00 bob");
		c.send("acs bob 1");
		Label[] arr = client.get(s,"arr");
		c.until(()->arr[0].getImage()==null);
		c.send("acs");
		c.until(()->client.<Boolean>get(s,"judge"));
	}
}
