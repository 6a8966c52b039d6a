package msd.example;

import msd.runtime.lib.IPart;

/**
 * A card of the memory game. Its owner is the panel that holds it.
 */
public class MemoryCard implements IPart {
	private String name;
	private MemoryPanel panel;
	private MemoryCard pair;
	private boolean faceUp = false;
	
	public MemoryCard(String name, MemoryPanel panel) {
		this.name = name;
		this.panel = panel;
	}
	
	public Object getOwner() {
		return panel;
	}
	
	public MemoryCard getPair() {
		return pair;
	}
	
	/**
	 * Package-private, so only MemoryPanel wires pairs. Until then getPair() is null.
	 */
	void setPair(MemoryCard pair) {
		this.pair = pair;
	}
	
	public boolean isFaceUp() {
		return faceUp;
	}
	
	/**
	 * A call to this is the event FlipPair watches, and the chart counts it as a flip.
	 */
	public void flipUp() {
		faceUp = true;
		System.out.println("Card " + name + " is face up.");
	}
	
	public String toString() {
		return "card " + name;
	}
}
