/*
 * A room's seats and window kind for each mode, and its info line as members come and go.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class room_test{
	@Test
	public void seats_and_window_follow_the_mode(){
		room r = new room(1);
		String seats = "", windows = "";
		for(int mode=0;mode<12;mode++){
			r.set(mode,"","");
			seats += r.get_size();
			windows += r.get_attr();
		}
		// Even modes below 8 seat 4 and odd ones 2, mode 8 seats 3 and modes 9-11 seat 2; modes
		// 0-5 take window 0, 6-8 window 1, then 2, 3 and 4.
		assertEquals("424242423222",seats);
		assertEquals("000000111234",windows);
	}
	@Test
	public void info_line_counts_members_once(){
		room r = new room(3);
		r.set(9,"my room","");
		r.add(new String[]{"ann","bob","ann"});
		assertEquals(java.util.Arrays.asList("ann","bob"),r.get_member());
		assertEquals("03 P4x4 ..) my room",r.get_info());
		r.del(new String[]{"ann","eve"});
		assertEquals("03 P4x4 1/2 my room",r.get_info());
		r.set(2,"locked","pw");
		assertEquals("03 HeXA*1/4 locked",r.get_info());
		assertEquals(false,r.isempty());
		r.del(new String[]{"bob"});
		assertEquals(true,r.isempty());
	}
}
