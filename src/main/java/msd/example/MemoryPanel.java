package msd.example;

import org.aspectj.lang.Aspects;

import msd.runtime.lib.CoordinatorStrategyNaiveImpl;
import msd.runtime.lib.HotViolationException;
import msd.runtime.lib.ICoordinatorStrategy;
import msd.runtime.lib.MSDAspect;
import msd.runtime.lib.MSDMethod;
import msd.runtime.lib.MSDMethodSet;

/**
 * The panel of the memory game: it owns two cards, each the other's pair.
 */
public class MemoryPanel {
	/**
	 * Field initializers run before the constructor body, so both cards exist when the pairs are
	 * wired.
	 */
	public final MemoryCard cardA = new MemoryCard("A", this);
	public final MemoryCard cardB = new MemoryCard("B", this);
	
	public MemoryPanel() {
		cardA.setPair(cardB);
		cardB.setPair(cardA);
	}
	
	// the panel flips the card, so the call of flipUp() has the panel as this
	public void flip(MemoryCard card) {
		card.flipUp();
	}
	
	public String toString() {
		return "panel";
	}
	
	public static void main(String[] args) {
		play(new MemoryPanel());
	}
	
	/**
	 * Flips card A, then runs the methods that the chart asks for until none is left.
	 */
	static void play(MemoryPanel panel) {
		// Goes through flip() so that the call's join point has the panel as this.
		panel.flip(panel.cardA);
		// The chart instance that traced the flip above, whose open copy now asks for the pair.
		MSDAspect chart = Aspects.aspectOf(MUSDAspectFlipPair.class);
		ICoordinatorStrategy strategy = new CoordinatorStrategyNaiveImpl();
		while(true) {
			MSDMethodSet ME = new MSDMethodSet();
			MSDMethodSet EE = new MSDMethodSet();
			MSDMethodSet CV = new MSDMethodSet();
			MSDMethodSet HV = new MSDMethodSet();
			chart.getCutState(ME, EE, CV, HV);
			MSDMethod next = strategy.chooseMethod(ME, EE, CV, HV);
			// Null means nothing more can run without a hot violation. If EE is still not empty, a
			// copy is waiting in a hot cut, so the game aborts.
			if(next == null) {
				if(!EE.isEmpty())
					throw new HotViolationException();
				break;
			}
			if(next.messageID == MSDMethod.MEMORYPANEL_MEMORYCARD_FLIPUP)
				((MemoryPanel) next.sourceInstance).flip((MemoryCard) next.targetInstance);
		}
		System.out.println("Face up: card A " + panel.cardA.isFaceUp() + ", card B " + panel.cardB.isFaceUp());
	}
}
