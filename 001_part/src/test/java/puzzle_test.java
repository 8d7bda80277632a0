import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.junit.Test;

public class puzzle_test{
	/** The countdown loads the boards; a click slides a tile, the other board follows its moves. **/
	@Test
	public void races() throws Exception{
		client c = new client();
		c.login("alice");
		c.send("new 01 9 race");
		c.send("mov 01 alice bob");
		// Solved but for tile 15, left of its place.
		String start = "\"#$%&'()*+,-./!0";
		c.send("img "+start+start);
		puzzle p = (puzzle)outbreak.space[2];
		c.until(()->p.shell.isVisible());
		// Both boards are on the screen, drawn black, as soon as the window opens.
		Canvas[] canvas = client.get(p,"canvas");
		RGB black = new RGB(0,0,0);
		c.until(()->client.screen(canvas[0],16,16).equals(black) && client.screen(canvas[1],16,16).equals(black));
		for(int n=10;n>=0;n--) c.send("acs - "+n);
		table[] t = client.get(p,"tbl");
		c.until(()->client.<Boolean>get(p,"active") && t[0].get(3,3)==15);
		// A move names a cell as '!'+index: '.' is cell 13, whose tile 14 slides into the gap at
		// (2,3).
		c.send("puz 1 .");
		c.until(()->t[1].get(2,3)==14);
		// 3*32+5 lies in cell (3,3) for 32-pixel tiles; tile 15 slides into the gap, solves board
		// 0 and goes out as cell 15, '0'.
		c.ui(()->client.mouse(canvas[0],SWT.MouseDown,3*32+5,3*32+5));
		c.expect("puz 0 0");
		Image[] shown = client.get(p,"bimg");
		assertEquals(client.rgb(outbreak.pwin),c.ui(()->client.rgb(shown[0])));
		assertEquals(client.rgb(outbreak.plos),c.ui(()->client.rgb(shown[1])));
	}
}
