/*
 * Plays single moves on 4x4, 5x4 and 5x5 tables and compares the whole board after each, in the
 * letters that the puzzle's img line uses.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sliding rule, the solved check and the countdown's progress of the puzzle's boards. **/
public class table_test{
	static String board(table t){
		String s = "";
		for(int y=0;y<t.Y;y++) for(int x=0;x<t.X;x++) s += (char)('!'+t.get(x,y));
		return s;
	}
	@Test
	public void a_tile_slides_only_into_the_gap_beside_it(){
		table t = new table44();
		String start = "\"#$%&'()*+,-./!0";
		t.img(start);
		t.progress(0);
		assertEquals(false,t.isover());
		t.move(3,2);
		t.move(2,3);
		assertEquals(start,board(t));
		// From tiles 1-14, the gap and 15: tile 14 slides right, tile 15 is not beside the new gap
		// and stays, then both slide back left and the board is solved.
		t.move(1,3);
		t.move(3,3);
		assertEquals("\"#$%&'()*+,-.!/0",board(t));
		t.move(2,3);
		t.move(3,3);
		assertEquals(true,t.isover());
	}
	@Test
	public void progress_shows_the_first_tiles(){
		table t = new table54();
		t.progress(3);
		assertEquals("\"#$"+"!".repeat(17),board(t));
	}
	@Test
	public void on_5x5_tile_24_stays_and_is_passed_over(){
		table t = new table55();
		// '9' is tile 24: beside the gap, yet it stays put.
		t.img("9!#$%&'()*+,-./012345678\"");
		t.progress(0);
		t.move(0,0);
		assertEquals("9!#$%&'()*+,-./012345678\"",board(t));
		t.img("9\"#$%&'()*+,-./01234567!8");
		t.progress(0);
		assertEquals(false,t.isover());
		t.move(4,4);
		assertEquals(true,t.isover());
	}
}
