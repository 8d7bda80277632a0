/*
 * Plays on all three boards with a null GC, which works only while the tests never call paint, and
 * moves pieces through the same helpers the game windows use.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules of the three boards' cells, as space uses them. **/
public class cell_test{
	static final int[] middle = {27,30,40};
	static cell[][] boards(){
		cell[][] b = {new cell[64],new cell[61],new cell[81]};
		for(int i=0;i<64;i++) b[0][i] = new squr(i,null);
		for(int i=0;i<61;i++) b[1][i] = new hexa(i,null);
		for(int i=0;i<81;i++) b[2][i] = new squr9(i,null);
		return b;
	}
	/** The first empty cell the given steps away. **/
	static int at(cell[] b,int from,int steps){
		// The loop has no bound: with no such empty cell it runs off the array and throws.
		for(int i=0;;i++) if(b[i].get_state()==4 && b[from].distance(b[i])==steps) return i;
	}
	static int marked(cell[] b,int picked){
		int n = 0;
		for(cell x:b){
			b[picked].hamming_check(x);
			if(x.ishamming()) n++;
		}
		return n;
	}
	/** As space's mouseUp and act do it. **/
	static void move(cell[] b,int pre,int pos){
		// pre must still hold its colour while replace runs, so clear, which may empty it, comes
		// last.
		b[pos].set_state(b[pre].get_state());
		for(cell x:b) b[pos].replace(x,b[pre].get_state());
		b[pos].clear(b[pre]);
	}
	@Test
	public void each_point_lies_in_one_cell(){
		for(cell[] b:boards())
			for(cell x:b)
				for(cell y:b) assertEquals(x==y,y.contains(x.cx,x.cy));
	}
	@Test
	public void empty_cells_one_or_two_steps_away_are_marked(){
		cell[][] bs = boards();
		// Within two steps of the centre lie 24 squares (5x5 less one) or 18 hexagons (6+12); less
		// the occupied neighbour that gives 23 and 17, and from a corner it is 8 on every board.
		int[] around = {23,17,23};
		for(int k=0;k<3;k++){
			cell[] b = bs[k];
			b[middle[k]].set_state(0);
			b[at(b,middle[k],1)].set_state(1);
			assertEquals(around[k],marked(b,middle[k]));
			b[b.length-1].set_state(2);
			assertEquals(8,marked(b,b.length-1));
		}
	}
	@Test
	public void one_step_copies_two_steps_jump_and_only_the_other_side_is_taken(){
		cell[][] bs = boards();
		for(int k=0;k<3;k++){
			cell[] b = bs[k];
			int m = middle[k];
			b[m].set_state(0);
			int one = at(b,m,1);
			int foe = at(b,one,1);
			b[foe].set_state(3);
			int mate = at(b,one,1);
			b[mate].set_state(2);
			int far = at(b,one,2);
			b[far].set_state(1);
			move(b,m,one);
			assertEquals("0 0 0 2 1",b[m].get_state()+" "+b[one].get_state()+" "+b[foe].get_state()+" "+b[mate].get_state()+" "+b[far].get_state());
			int two = at(b,m,2);
			move(b,m,two);
			assertEquals(4,b[m].get_state());
			assertEquals(0,b[two].get_state());
		}
	}
	@Test
	public void recover_undoes_a_move_and_reserve_drops_the_mark(){
		for(cell[] b:boards()){
			b[0].set_state(1);
			b[1].set_state(0);
			marked(b,0);
			for(cell x:b) x.reserve();
			for(cell x:b) assertTrue(!x.ishamming());
			// On every board the first empty cell two steps from cell 0 lies beside cell 1, so the
			// jump also captures it, and recover must undo that too.
			int two = at(b,0,2);
			move(b,0,two);
			for(cell x:b) x.recover();
			assertEquals("1 0 4",b[0].get_state()+" "+b[1].get_state()+" "+b[two].get_state());
		}
	}
}
