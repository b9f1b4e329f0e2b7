/*
 * Plugin that stops chosen item ids from leaving a player, per world, both from death drops and
 * from manual drops. Blocked ids live in the config under "blocked item id's." plus the lowercased
 * world name, as an integer list. The command handler adds and removes ids in those lists and
 * saves each change. Both event handlers read the same lists on every event, so an edit or reload
 * takes effect without a restart.
 */
package me.merci.DropBlocker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropBlocker extends JavaPlugin implements Listener {
	
	@Override
	public void onEnable() {
		
		getLogger().info(" has been enabled");
		getLogger().info(" written by ExampleAuthor");
    	this.getServer().getPluginManager().registerEvents(this, this);
    	
    	// Defaults are written only when config.yml is missing; an existing file keeps its own
    	// values.
    	final File check = new File(getDataFolder(), "config.yml");
    	
		if(!check.exists()) {
			saveConfig();
			getConfig().set("Remove drop on death", true);
			getConfig().set("Cancel player drops", false);
			saveConfig();
		}
	}
	
	@Override
	public void onDisable() {
		
		getLogger().info(" has been disabled");
		
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		// Holds the parsed item id shared by the add and del branches.
		int argid;
		
		if(cmd.getName().equalsIgnoreCase("DropBlocker")) {
			
			// Reload is checked first, so it works with any argument count and needs no
			// permission.
			if(args.length > 0 && args[0].equalsIgnoreCase("reload")) {
				reloadConfig();
				sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Reload Complete!");
				return true;
			}
			
			// Add and del need exactly three arguments and a numeric id. Anything else except
			// "reload" prints the usage text.
			if(args.length == 3 && args[1].matches("-?\\d{1,9}")) {
				// The regex allows at most nine digits, so parseInt cannot overflow: 999999999 is
				// below 2147483647.
				argid = Integer.parseInt(args[1]);
				if(args[0].equalsIgnoreCase("add")) {
					// Without db.admin, control falls through to the final return true, so the
					// sender gets no message.
					if(sender.hasPermission("db.admin")) {
						if(args[2].equalsIgnoreCase("all")) {
							// The id is checked by scanning every Material for a matching getId,
							// so unknown ids fall out of the loop to the "Unknown item id" reply.
							for(Material mat:Material.values()) {
								if(mat.getId() == argid) {
									// Only worlds loaded right now get the id; each world's list
									// is saved separately, and worlds that already hold the id are
									// skipped.
									for(World w:Bukkit.getWorlds()){
										List<Integer> list = getConfig().getIntegerList("blocked item id's."+w.getName().toLowerCase());
										if(!list.contains(argid)) {
											list.add(argid);
											getConfig().set("blocked item id's."+w.getName().toLowerCase(), list);
											saveConfig();
										}
									}
									sender.sendMessage(ChatColor.GREEN+"[DropBlocker] You have stopped "+mat.name()+"("+argid+") from being dropped in all worlds.");
									return true;
								}
							}
							sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Unknown item id");
							return true;
						}	
						for(Material mat:Material.values()) {
							if(mat.getId() == argid) {
								for(World w:Bukkit.getWorlds()){
									// Logs every world compared against the argument, not only the
									// one that matches.
									getLogger().info("World = "+w.getName()+" Args = "+args[2]);
									if(w.getName().equalsIgnoreCase(args[2])) {
										// The key is lowercased so it matches the lowercased world
										// names used by the event handlers.
										List<Integer> list = getConfig().getIntegerList("blocked item id's."+args[2].toLowerCase());
										if(!list.contains(argid)) {
											list.add(argid);
											getConfig().set("blocked item id's."+args[2].toLowerCase(), list);
											saveConfig();
											sender.sendMessage(ChatColor.GREEN+"[DropBlocker] You have stopped "+mat.name()+"("+argid+") from being dropped in world: "+w.getName());
											return true;
										} else {
											sender.sendMessage(ChatColor.GREEN+"[DropBlocker] "+mat.name()+"("+argid+") is already blocked in world: "+w.getName());
											return true;
										}
									}
								}
								sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Unknown world");
								return true;
							}
						}
						sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Unknown item id");
						return true;
					} 
				} else if(args[0].equalsIgnoreCase("del")) {
					if(sender.hasPermission("db.admin")) {
						if(args[2].equalsIgnoreCase("all")) {
							// Records whether any world's list changed, so the reply can tell a
							// real removal from an id that was blocked nowhere.
							boolean modified = false;
							for(Material mat:Material.values()) {
								if(mat.getId() == argid) {
									for(World w:Bukkit.getWorlds()){
										if(getConfig().contains("blocked item id's."+w.getName().toLowerCase())) {
											List<Integer> list = getConfig().getIntegerList("blocked item id's."+w.getName().toLowerCase());
											if(list.contains(argid)) {
												for(int i = 0; i<list.size(); i++) {
													if(list.get(i) == argid) {
														list.remove(i);
														getConfig().set("blocked item id's."+w.getName().toLowerCase(), list);
														saveConfig();
														modified = true;
													}
												}
											}
										} 
									}
									if(modified) {
										sender.sendMessage(ChatColor.GREEN+"[DropBlocker] You have allowed "+mat.name()+"("+argid+") to be dropped in all worlds");
										return true;
									} else {
										sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Item is not blocked in any world!");
										return true;
									}
								}
							}
							sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Unknown item id.");
							return true;
						}
						for(Material mat:Material.values()) {
							if(mat.getId() == argid) {
								for(World w:Bukkit.getWorlds()){
									if(w.getName().equalsIgnoreCase(args[2])) {
										// If the world has no list, or its list lacks the id, the
										// loops end and the "not blocked" reply below is sent.
										if(getConfig().contains("blocked item id's."+w.getName().toLowerCase())) {
											List<Integer> list = getConfig().getIntegerList("blocked item id's."+w.getName().toLowerCase());
											if(list.contains(argid)) {
												for(int i = 0; i<list.size(); i++) {
													if(list.get(i) == argid) {
														// Removes the entry by its position i, not by value,
														// and returns after the first match.
														list.remove(i);
														getConfig().set("blocked item id's."+w.getName().toLowerCase(), list);
														saveConfig();
														sender.sendMessage(ChatColor.GREEN+"[DropBlocker] You have allowed "+mat.name()+"("+argid+") to be dropped in " + w.getName());
														return true;
													}
												}
											}
										} 
										sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Item is not blocked for this world.");
										return true;
									}
								}
								sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Unknown world.");
								return true;
							} 
						}
						sender.sendMessage(ChatColor.GREEN+"[DropBlocker] Unknown item id.");
						return true;
					} 
				}
			} else {
				sender.sendMessage(ChatColor.GREEN+"[DropBlocker] /cd add [itemid] [all/world]");
				sender.sendMessage(ChatColor.GREEN+"[DropBlocker] /cd del [itemid] [all/world]");
				return true;			
			}	
			// Reached when add or del lacks permission, or when the first argument is neither add
			// nor del.
			return true;
		}
		// Returning false for other command names lets Bukkit show that command's usage.
		return false; 

	}
	
	@EventHandler
	public void death(PlayerDeathEvent e) {
		
		
		// Death filtering runs only when "Remove drop on death" is true; players with db.override
		// keep all their drops.
		if(getConfig().getBoolean("Remove drop on death")) {
			Player p = e.getEntity();
			if(p.hasPermission("db.override")) {
				return;
			}
			if(!getConfig().contains("blocked item id's."+p.getWorld().getName().toLowerCase())) {
				return;
			}
			// Builds a list of the drops whose type id is not blocked, then replaces the event's
			// drop list with it. For example, if the list is [1, 4], stacks of types 1 and 4 are
			// removed and all others still drop.
			List<ItemStack> drops = new ArrayList<ItemStack>();
			for (ItemStack drop:e.getDrops()) {
				if(!getConfig().getIntegerList("blocked item id's."+p.getWorld().getName().toLowerCase()).contains(drop.getTypeId())) {
					drops.add(drop);
				}
			}
			e.getDrops().clear();
			e.getDrops().addAll(drops);
		}	
		
		
	}
	
	@EventHandler
	public void dropitem(PlayerDropItemEvent e) {
		
		
		// Manual drops are checked only when "Cancel player drops" is true. Cancelling the event
		// stops a blocked item from being dropped in that player's world.
		if(getConfig().getBoolean("Cancel player drops")) {
			Player p = e.getPlayer();
			if(p.hasPermission("db.override")) {
				return;
			}
			if(getConfig().contains("blocked item id's."+p.getWorld().getName().toLowerCase())) {
				List<Integer> list = getConfig().getIntegerList("blocked item id's."+p.getWorld().getName().toLowerCase());
				if(list.contains(e.getItemDrop().getItemStack().getTypeId())) {
					e.setCancelled(true);
				}				
			}
			
		}	
		
		
	}
	
}
