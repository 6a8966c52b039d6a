package msd.runtime.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This aspect implements the monitor part of the MUSD, in order that
 * the execution of the program can be shown.
 */
@Aspect
public class MSDMonitor {	
	/**An property file that is used to define which interaction should 
	 * be monitored.
	 */
	private final static String PROPERTIES_FILE_NAME = "musdmonitor.properties";
	private final static String MONITOR_LEVEL = "monitorLevel";
	private final static String MONITOR_OUTPUT = "monitorOutput";
	private final static String TO_MONITOR_INTERACTIONS = "interactions";
	private final static String APPEND = "append";
	
	private final static String HOT = "Hot";
	private final static String COLD = "Cold";
	private final static String VIOLATION = "Violation";
	private final static String COMPLETION = "Completion";
	
	/**The level of the monitoring.
	 * 0 means do not use the monitor. A value above 0 means this system works on monitoring.
	 */
	private static int monitorLevel = 0;
	/**The number of handled events that moved a cut or ended a copy.
	 */
	private static long eventNumber = 0;
	/**The output file of the monitoring.
	 */
	private static String monitorOutput;
	/**The output stream.
	 */
	private static PrintWriter out;
	private static String[] toMonitorInteractions;
	
	/**
	 * If the output clear the "monitorOutput" file before each running of the program
	 * @see java.io.FileWriter
	 */
	private static boolean append = true;
	private static boolean eventFlag = false;
	private static ArrayList<String> cutStrings;
	private static ArrayList<String> bindingStrings = new ArrayList<String>();
	
	/**
	 * Initialize the monitorLevel from the "musdmonitor.properties" file.
	 * 1 means monitoring this program.
	 * 0 means not for monitoring.
	 */
	MSDMonitor() {
		// The file is looked up in the working directory; when it is absent every field keeps its
		// default and monitoring stays off.
		File file = new File(PROPERTIES_FILE_NAME);
		if(!file.isFile()) {
			return;
		}
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(PROPERTIES_FILE_NAME)) {
			properties.load(in);
			// A missing or non-numeric level lands in the NumberFormatException handler and turns
			// monitoring off.
			monitorLevel = Integer.parseInt(properties.getProperty(MONITOR_LEVEL));
			monitorOutput = properties.getProperty(MONITOR_OUTPUT);
			// Without an interactions key this throws, falls into the generic handler, and
			// monitoring is turned off.
			toMonitorInteractions = properties.getProperty(TO_MONITOR_INTERACTIONS).split(";");
			String appendString = properties.getProperty(APPEND);
			// Only the exact value false, after trimming, switches the output file to overwrite
			// mode.
			if (appendString != null && appendString.trim().equals("false")) {
				append = false;
			}
			out = new PrintWriter(new FileWriter(monitorOutput, append));	
		} catch (NumberFormatException e) {
			//When the format of file is wrong. It will be treated as no monitor.
			monitorLevel = 0;
		} catch (Exception e) {
			// Without an output key, or an output that can't be opened, out stays null, so
			// monitoring is turned off.
			e.printStackTrace();
			monitorLevel = 0;
		}		
	}
	
	private boolean isInteractionLogged(String interName) {
		if (toMonitorInteractions == null || toMonitorInteractions.length == 0) {
			return false;
		}
		// A star in the first slot of the list logs every interaction.
		if (toMonitorInteractions[0].equals("*")) {
			return true;
		}
		String s = getInteractionName(interName);
		for (int i = 0; i < toMonitorInteractions.length; i++) {
			if (toMonitorInteractions[i].trim().equals(s)) {
				return true;
			}
		}
		return false;
	}
	
	private String getInteractionName(String name) {
		int last = name.lastIndexOf(".");
		if (last == -1) {
			return name;
		} else {
			// Worked example: for a.b.MUSDAspectFoo, last is 3, and adding the 11 characters of
			// ".MUSDAspect" gives a cut at index 14, leaving Foo after the prefix.
			return name.substring(last + ".MUSDAspect".length());
		}
	}
	
	@Pointcut("execution(msd.runtime.lib.MSDAspect.new(..)) " +
		"&& target(musdAspect)")
	void aspectStaticCreation(MSDAspect musdAspect){}

	@After("aspectStaticCreation(musdAspect)")	
	public void onAspectStaticCreation(MSDAspect musdAspect) {
		if(isMonitoringAspect(musdAspect)) {
			String name = musdAspect.getClass().getName();
			if (isInteractionLogged(name)) {
			}
			// write your code here:
			// name is the name of the interaction.
		}
	}
	
	
	@Pointcut("execution(msd.runtime.lib.MSDAspect$ActiveMSDAspect.new(..)) " +
		"&& target(activeMUSD)")
	void activeAspectCreation(MSDAspect.ActiveMSDAspect activeMUSD){}
	
	@After("activeAspectCreation(activeMUSD)")	
	public void onActiveAspectCreation(MSDAspect.ActiveMSDAspect activeMUSD, JoinPoint thisJoinPoint) {
		if(isMonitoringActiveAspect(activeMUSD)) {
			String name = activeMUSD.getOwner().getClass().getName();
			if (isInteractionLogged(name)) { 
				
			} else {
				return;
			}
			// The second constructor argument is read as the lifeline count; with num set to 3 the
			// string ends with (0,0,0).
			Integer num = (Integer)thisJoinPoint.getArgs()[1];
			long id = activeMUSD.getId();
			StringBuffer str = new StringBuffer();
			str.append(name).append("[").append(id).append("] (0");
			for(int i=1;i<num;i++) {
				str.append(",0");
			}
			str.append(")");
			
			// write your code here:
			// name is the name of the interaction,
			// id is the running instance id,
			// num is the number of lifelines
		}
	}

	
	@Pointcut("execution(void msd.runtime.lib.MSDAspect$ActiveMSDAspect._setCut(..)) " +
		"&& args(setLocations) && target(activeMUSD)")
	void setCut(ArrayList<Integer> setLocations, MSDAspect.ActiveMSDAspect activeMUSD){}
	
	@After("setCut(setLocations, activeMUSD)")	
	public void onSetCut(ArrayList<Integer> setLocations, MSDAspect.ActiveMSDAspect activeMUSD) {
		if(isMonitoringCut(setLocations, activeMUSD)) {
			//isHot indicates if the setLocations is hot cut, false means it is cold cut
			boolean isHot = activeMUSD.getOwner().isHotCut(setLocations);
			String name = activeMUSD.getOwner().getClass().getName();
			if (isInteractionLogged(name)) { 
				// Record the event that moves to the cut here
				openEvent();
				
				long id = activeMUSD.getId();
				StringBuffer str = new StringBuffer();
				Iterator it = setLocations.iterator();
				str.append(name).append("[").append(id).append("] (");
				{
					boolean first = true;
					while(it.hasNext()) {
						if(first)
							str.append(it.next());
						else
							str.append(",").append(it.next());
						first = false;
					}
				}
				// isHot is computed from the locations after the cut has moved.
				String mode = isHot? HOT : COLD;
				str.append(") ").append(mode);
				outChangeCut(str.toString());
			} else {
				return;
			}			
			
			// write your code here:
			// name is the name of the interaction,
			// setLocations is the set of locations that the cut moves to,
			// isHot is the type of the cut. isHot==true means a hot cut
			// This event happens after the cut has moved.
		}
	}
	

	@Pointcut("execution(void msd.runtime.lib.MSDAspect$ActiveMSDAspect.completion()) " +
		"&& target(activeMUSD)")
	void activeCompleted(MSDAspect.ActiveMSDAspect activeMUSD){}
	
	@After("activeCompleted(activeMUSD)")	
	public void onActiveCompleted(MSDAspect.ActiveMSDAspect activeMUSD) {
		if(isMonitoringCompletion(activeMUSD)) {
			String name = activeMUSD.getOwner().getClass().getName();
			/**
			 * isViolation indicates if the exit of the active interaction is caused by violation
			 * false means success exit. true means is exit caused by violation.
			 */
			boolean isViolation = !activeMUSD.isCurrentCutLast();
			if (isInteractionLogged(name)) { 
				openEvent();
				long id = activeMUSD.getId();
				StringBuffer str = new StringBuffer();
				String exitMode = isViolation? VIOLATION : COMPLETION;
				str.append(name).append("[").append(id).append("] ").append(exitMode);
				outCompletion(str.toString());
			} else {
				return;
			}
			// write your code here:
			// name is the name of the interaction,
			// isViolation == false, indicates the exit is caused by successful termination
			// isViolation == true, indicates the exit is caused by violation
		}
	}
	
	@Pointcut("execution(void msd.runtime.lib.MSDAspect.handlingEvent(..)) && args(joinPoint)")
	void eventFlag(JoinPoint joinPoint) {
		
	}
	
	@After("eventFlag(joinPoint)")	
	public void onEventFlag(JoinPoint joinPoint) {
		// Only an event that moved a logged cut or ended a logged copy produces output, after which
		// the flag is cleared for the next event.
		if(eventFlag) {
			// Each record line holds the wall-clock time, the event number, the signature and the
			// arguments, followed by the C and F lines gathered for that event.
			out.print("E: " + System.currentTimeMillis() + " " + eventNumber + ": " + joinPoint.getSignature().toString() + " ");
			Object[] args = joinPoint.getArgs();
			
			for(Object obj : args) {
				out.print(obj + " ");
			}
			out.println();
			for(String str : cutStrings) {
				out.println(str);
			}
			out.flush();
			eventFlag = false;
		}
	}
	
	@Pointcut("execution(void setLineInstance(..)) && args(index, lifeline) && target(activeMSD)")
	void binding(Object index, Object lifeline, MSDAspect.ActiveMSDAspect activeMSD) {}
	
	@Around("binding(_index, lifeline, activeMSD)")	
	public void onBinding(Object _index, Object lifeline, MSDAspect.ActiveMSDAspect activeMSD, ProceedingJoinPoint ac) throws Throwable {
		int index = (Integer)_index;
		String name = activeMSD.getOwner().getClass().getName();
		long id = activeMSD.getId();
		
		// This must be checked before proceed, since the binding call fills the slot and
		// afterwards it would never look empty.
		boolean firstBindingFlag = activeMSD.instancesEquals(index, null);
		ac.proceed();
		
		// Only the first non-null binding of a lifeline of a logged interaction gets logged, so
		// rebinding an index that is already set writes nothing.
		if(firstBindingFlag && lifeline != null && isInteractionLogged(name)) {
			StringBuffer str = new StringBuffer();
			str.append(name).append("[").append(id).append("] ");
			str.append("lifeline ").append(index).append(" <- ").append(lifeline);
			// Bindings wait in their own list until the next cut change moves them into that
			// event's output.
			outBindings(str.toString());
		}
			
		// write your code here:
		// index is the index of the lifeline,
		// lifeline is the lifeline that is bound to the variable
		// activeMSD is the instance of active interaction.
	}
	
	/**This function evaluates if the information about the event should be stored.
	 * @param musdAspect the event reserved in this parameter should be stored.
	 * @return true: means the information about this event should be stored.
	 *         false: means this event should be ignored.
	 */
	public static final boolean isMonitoringAspect(MSDAspect musdAspect) {
		// Only monitorLevel controls this, so every kind of event gets the same answer.
		if(monitorLevel > 0) {
			// write your condition evaluation here if you do not use the property file.
			return true;
		}
		return false;
	}
	
	public static final boolean isMonitoringActiveAspect(MSDAspect.ActiveMSDAspect activeMUSD) {
		if(monitorLevel > 0) {
			// write your condition evaluation here if you do not use the property file.
			return true;
		}
		return false;
	}
	
	public static final boolean isMonitoringCut(ArrayList<Integer> setLocations, MSDAspect.ActiveMSDAspect activeMUSD) {
		if(monitorLevel > 0) {
			// write your condition evaluation here if you do not use the property file.
			
			return true;
		}
		return false;
	}
	
	public static final boolean isMonitoringCompletion(MSDAspect.ActiveMSDAspect activeMUSD) {
		if(monitorLevel > 0) {	
			// write your condition evaluation here if you do not use the property file.
			
			return true;
		}
		return false;
	}
	
	/**
	 * Opens the record of the current event, with the bindings waiting for it, unless it is open.
	 */
	private void openEvent() {
		if(eventFlag == false) {
			// Every cut change and exit up to the next handled event is gathered in this one list.
			cutStrings = new ArrayList<String>();
			cutStrings.addAll(bindingStrings);
			bindingStrings = new ArrayList<String>();
			eventNumber++;
			eventFlag = true;
		}
	}
	
	private void outChangeCut(String s) {
		// openEvent has made the list of the current event.
		cutStrings.add("C: " + s);
	}

	private void outCompletion(String s) {
		// Completion lines attach to the current event's list and print with that event.
		cutStrings.add("F: " + s);
	}
	
	private void outBindings(String s) {
		bindingStrings.add("B: " + s);
	}
}
