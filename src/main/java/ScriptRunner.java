/*
 * Runs numbered event scripts taken from the resource /script.txt. getEventScript collects the
 * lines of one section, startScript stores them in commands and sets running, and executeCommand
 * handles the line at commandIndex by splitting it with nextToken and matching the first token by
 * its ending. Most commands advance commandIndex themselves. CreatTalkBox, DrawEffImage,
 * MovePlayer and MoveCam return without advancing it, so the same line runs again unless other
 * code moves commandIndex. The static eventState array is shared by every instance, and warpZone
 * is filled by setWarpZone or makeWarpZone before loadLevel uses it.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class ScriptRunner {

	/**
	 * Leaves commandIndex as it is, so callers that restart from the top set it to 0 themselves.
	 */
	public void startScript(int index) {
		commands = getEventScript(index);
		running = true;
	}

	// Cuts the next space-separated token off the current script line.
	public String nextToken() {
		Object unused = null;
		// When GameCanvas2.isTampered0() is true, the method returns null and remainingLine is
		// left as it was.
		if (GameCanvas2.isTampered0()) {
			return null;
		}
		int space = remainingLine.indexOf(" ");
		// The last token is returned whole without emptying remainingLine, so further calls keep
		// returning it. For "DoorNum 3", the first call gives "DoorNum" and every later call gives
		// "3".
		if (space == -1) {
			return remainingLine;
		}
		currentCommand = remainingLine.substring(0, space);
		remainingLine = remainingLine.substring(space + 1,
				remainingLine.length());
		return currentCommand;
	}

	public void executeCommand() {

		remainingLine = commands[commandIndex];
		currentCommand = nextToken();
		// Matching uses endsWith, and the first branch that matches wins. Any token that ends with
		// a keyword also matches, such as "xExit".
		if (currentCommand.endsWith("Exit")) {
			running = false;
			commandIndex = 0;
			return;
		}
		if (currentCommand.endsWith("LoadMap")) {
			// The first token after the keyword is skipped and the second becomes the stage. The
			// last four are parsed and thrown away, but a malformed value still throws
			// NumberFormatException.
			nextToken();
			game.map.stage = Integer.parseInt(nextToken());
			Integer.parseInt(nextToken());
			Integer.parseInt(nextToken());
			Integer.parseInt(nextToken());
			Integer.parseInt(nextToken());
			game.map = new GameMap(game.map.stage);
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("DoorNum")) {
			game.doorNum = Integer.parseInt(nextToken());
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("ShowEff")) {
			game.animStage = Integer.parseInt(nextToken());
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("NPCMoveNum")) {
			game.questState = Integer.parseInt(nextToken());
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("WJQLNum")) {
			game.wjqlNum = Integer.parseInt(nextToken());
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("changfengNum")) {
			game.battleFlag = Integer.parseInt(nextToken());
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("DSXNum")) {
			game.dsxNum = Integer.parseInt(nextToken());
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("LoadMapWithWarpZone")) {
			game.loadLevel(warpZone);
			commandIndex++;
			// A stageState other than -1 on the newly loaded map starts that map's script from its
			// first line in place of this one.
			if (game.map.stageState != -1) {
				commandIndex = 0;
				startScript(game.map.stageState);
			}
			return;
		}
		if (currentCommand.endsWith("writeMission")) {
			int eventNum = Integer.parseInt(nextToken());
			InventoryMenu.instance.currentQuest = eventNum;
			// An id of -1 still replaces currentQuest, but it does not start the task notice
			// timer.
			if (eventNum != -1) {
				SkillMenuRenderer.pendingTaskTimer = SkillMenuRenderer.taskNoticeFrames;
			}
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("MakeGiveItemInfo")) {
			int id = Integer.parseInt(nextToken());
			int num = Integer.parseInt(nextToken());
			rewardItem = InventoryMenu.instance.createReward(id, num);
			if (rewardItem.state == 2) { // an exp-only reward makes no item
				InventoryMenu.instance.addToBag(rewardItem);
				Player2.instance.updateTargets(rewardItem);
			}
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("MakeUseItemInfo")) {
			int id = Integer.parseInt(nextToken());
			int num = Integer.parseInt(nextToken());
			rewardItem = InventoryMenu.instance.createReward(id, num);
			InventoryMenu.instance.removeFromBag(rewardItem);
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("ChooseDoor")) {
			int doorId = Integer.parseInt(nextToken());
			// The pending flag is raised before gotoDoor runs.
			game.commandPending = true;
			game.gotoDoor(doorId);
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("CreatTalkBox")) {
			int NPCID = Integer.parseInt(nextToken());
			String string1 = nextToken();
			String string2 = nextToken();
			game.setText(NPCID, string1, string2);
			return;
		}
		if (currentCommand.endsWith("DrawEffImage")) {
			String NPCString = nextToken();
			int x = Integer.parseInt(nextToken());
			int y = Integer.parseInt(nextToken());
			game.showEffectImage(NPCString, x, y);
			return;
		}
		if (currentCommand.endsWith("MovePlayer")) {
			int x = Integer.parseInt(nextToken());
			int y = Integer.parseInt(nextToken());
			int speed = Integer.parseInt(nextToken());
			// The walking flag is set before the target is given, and the line stays current while
			// the move is under way.
			GameCanvas.instance.walkingToTarget = new Boolean(true);
			game.setTarget(x, y, speed);
			return;
		}
		if (currentCommand.endsWith("MoveCam")) {
			int x = Integer.parseInt(nextToken());
			int y = Integer.parseInt(nextToken());
			GameCanvas.instance.setViewport(x, y);
			return;
		}
		if (currentCommand.endsWith("SetEvent")) {
			setEventValue(Integer.parseInt(nextToken()),
					Integer.parseInt(nextToken()));
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("setMapDate")) {
			int stageId = Integer.parseInt(nextToken());
			game.map.loadMapData(stageId);
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("deleteNpc")) {
			int num = Integer.parseInt(nextToken());
			// The slot keeps its array position and is reconfigured with a fixed id, kind 0, event
			// 330 and coordinates -50, -50.
			game.map.npcs[num].configure("\u4e8b\u4ef6NPC_000", 0, 330, -50, -50, 1, 0);
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("moveNpc")) {
			int num = Integer.parseInt(nextToken());
			String npcID = nextToken();
			int kind = Integer.parseInt(nextToken());
			int eventId = Integer.parseInt(nextToken());
			int npcX = Integer.parseInt(nextToken());
			int npcY = Integer.parseInt(nextToken());
			game.map.npcs[num].configure(npcID, kind, eventId, npcX, npcY, 1, 0);
			commandIndex++;
			return;
		}
		if (currentCommand.endsWith("makeWarpZone")) {
			int facing = Integer.parseInt(nextToken());
			int targetStage = Integer.parseInt(nextToken());
			int eventId = Integer.parseInt(nextToken());
			int arrivalDoorId = Integer.parseInt(nextToken());
			warpZone = new StatBlock();
			// The zone is placed at the player's current absolute position. The event id is passed
			// as a decimal string.
			warpZone.assign(0, game.getAbsX(), game.getAbsY(), 24, 16, facing,
					targetStage, (new StringBuffer()).append("").append(eventId).toString(),
					arrivalDoorId, 0, facing);
			game.loadLevel(warpZone);
			commandIndex++;
			if (game.map.stageState != -1) {
				commandIndex = 0;
				startScript(game.map.stageState);
			}
			return;
		}
		if (currentCommand.endsWith("getDoorEventValue")) {
			int eventNum = Integer.parseInt(nextToken());
			int testValue = Integer.parseInt(nextToken());
			int newValue = Integer.parseInt(nextToken());
			int modifier = Integer.parseInt(nextToken());
			// For example, with state 1, test 1, new 2 and modifier 0, the state becomes 2. Either
			// way, script #eventNum then restarts from its first line.
			if (eventState[eventNum] == testValue) {
				setEventValue(eventNum, newValue);
				startScript(eventNum);
				commandIndex = 0;
			} else {
				setEventValue(eventNum, modifier);
				startScript(eventNum);
				commandIndex = 0;
			}
			return;
		}
	}

	/** 事件脚本：script.txt 中 "#编号" 之后直到下一个 '#' 的各行 */
	public String[] getEventScript(int index) {
		Vector lines = new Vector();
		try {
			InputStream in = GameCanvas2.openResource(getClass(), "/script.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();
			String text = new String(out.toByteArray(), "UTF-8");
			String head = "#" + index;
			boolean inside = false;
			int start = 0;
			// Each line is trimmed, so a trailing '\r' or spaces cannot stop "#3" from matching
			// exactly, and "#3" never matches "#30". Blank lines are skipped. For "#3\nDoorNum
			// 2\n\nExit\n#4" with index 3, the result is ["DoorNum 2", "Exit"].
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end == -1) {
					end = text.length();
				}
				String line = text.substring(start, end).trim();
				start = end + 1;
				if (line.startsWith("#")) {
					if (inside) {
						break;
					}
					inside = line.equals(head);
				} else if (inside && line.length() > 0) {
					lines.addElement(line);
				}
			}
		} catch (Exception e) {
		}
		// A missing or empty section becomes a lone Exit, so executeCommand simply stops.
		if (lines.size() == 0) {
			lines.addElement("Exit");
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public ScriptRunner(GameCanvas canvas) {
		commandIndex = 0;
		warpZone = null;
		game = canvas;
	}

	public void setEventValue(int index, int value) {
		eventState[index] = value;
	}

	public void setWarpZone(StatBlock zone) {
		warpZone = zone;
	}

	public GameCanvas game;
	/**
	 * Holds 500 slots shared across all runners. Indexes outside 0–499 throw
	 * ArrayIndexOutOfBoundsException in setEventValue and getDoorEventValue.
	 */
	public static int[] eventState;
	public int commandIndex;
	public String[] commands;
	public boolean running;
	String remainingLine;
	String currentCommand;
	public ItemStats rewardItem;
	StatBlock warpZone;

	static {
		eventState = new int[500];
	}
}
