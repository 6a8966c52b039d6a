package msd.example;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

import msd.runtime.lib.MSDAspect;
import msd.runtime.lib.MSDMethod;
import msd.runtime.lib.MSDMethodSet;

/**
 * The chart FlipPair: when the panel flips up a card, it must then flip up that card's pair.
 * Lifelines: 0 the panel, 1 the card, 2 its pair.
 */
@Aspect
public class MUSDAspectFlipPair extends MSDAspect {
	private static final int PANEL = 0;
	private static final int CARD = 1;
	private static final int PAIR = 2;
	
	public MUSDAspectFlipPair() {
		numberOfLifeLines = 3;
		numberOfInstances = 3;
		numberOfVariables = 0;
		// Hot cut (1,1,0): the panel and the card have moved but the pair has not, so the copy
		// must go on. (2,1,1) is the last cut.
		setHotCut(1, 1, 0);
		setLastCut(2, 1, 1);
		addMinimalEvent(MSDMethod.MEMORYPANEL_MEMORYCARD_FLIPUP);
	}
	
	@After("call(void msd.example.MemoryCard.flipUp()) && this(source) && target(card)")
	public void flipUp(Object source, MemoryCard card, JoinPoint thisJoinPoint) {
		changeCutState(MSDMethod.MEMORYPANEL_MEMORYCARD_FLIPUP, source, card, null);
		handlingEvent(thisJoinPoint);
	}
	
	protected void changeActiveMSDCutState(int musdMethod, Object sourceObject, Object targetObject,
			ActiveMSDAspect curCopy, ArrayList args) {
		MemoryCard card = (MemoryCard) targetObject;
		// A fresh copy stands at (0,0,0). Its first flipUp binds all three lifelines from the
		// card.
		if(curCopy.isInCut(0, 0, 0)) {
			// the pair is already up, so it can no longer follow this card
			if(card.getPair().isFaceUp()) {
				// Traced as a Violation and closed at once. The cut is still (0,0,0) and not the
				// hot cut, so no hot violation is printed.
				curCopy.checkViolation();
				curCopy.completion();
				return;
			}
			// The panel is found by walking up from the card through its owner.
			curCopy.setLineInstance(PANEL, getUnifiable(card, MemoryPanel.class));
			curCopy.setLineInstance(CARD, card);
			curCopy.setLineInstance(PAIR, card.getPair());
			curCopy.setCut(1, 1, 0);
		} else if(curCopy.isInCut(1, 1, 0) && curCopy.instancesEquals(PAIR, card)) {
			curCopy.setCut(2, 1, 1);
			curCopy.completion();
		}
	}
	
	protected void getActiveMSDCutState(MSDMethodSet ME, MSDMethodSet EE, MSDMethodSet CV,
			MSDMethodSet HV, ActiveMSDAspect curCopy) {
		// Only the hot cut asks for a method: the panel must flip the pair. It goes into both ME
		// and EE.
		if(curCopy.isInCut(1, 1, 0)) {
			MSDMethod flipPair = new MSDMethod(curCopy.getLineInstance(PANEL), curCopy.getLineInstance(PAIR),
					MSDMethod.MEMORYPANEL_MEMORYCARD_FLIPUP, null);
			ME.add(flipPair);
			EE.add(flipPair);
		}
	}
	
	// every lifeline is bound from the event itself, in changeActiveMSDCutState
	protected void doBindings(ActiveMSDAspect curCopy) {
	}
}
