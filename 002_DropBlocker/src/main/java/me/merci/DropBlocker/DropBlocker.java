/*
 * Keeps a list of numeric item ids in the plugin config under "blocked item id's" and stops
 * players from dropping those items, whether they throw them or die holding them. The DropBlocker
 * command adds or removes ids after matching them against Material ids, and saves the config after
 * each change. Both event handlers read the same config list again on every event. Players with
 * db.override skip both checks.
 */
package me.merci.DropBlocker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropBlocker extends JavaPlugin implements Listener{

    @Override
    public void onEnable() {
        getLogger().info(" has been enabled");
        getLogger().info(" written by Example_Author");
        getServer().getPluginManager().registerEvents(this, this);
        File cfg = new File(getDataFolder(), "config.yml");
        // Writes the config out only when no config.yml exists yet, so an existing list is left as
        // it is on startup.
        if(!cfg.exists()){ this.saveConfig(); } 
    }

    @Override
    public void onDisable() {
        getLogger().info(" has been disabled");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("DropBlocker")){
            // The pattern allows an optional minus and 1 to 9 digits, so parseInt cannot overflow:
            // the largest value is 999999999. Input such as "add 1234567890", or a wrong argument
            // count, falls through to the usage lines.
            if(args.length == 2 && args[1].matches("-?\\d{1,9}")){
            int argid = Integer.parseInt(args[1]);
            if (args[0].equalsIgnoreCase("add")){
                if(sender.hasPermission("db.admin")){
                    // Only ids that belong to some Material are accepted; if the loop finds no
                    // match, the id is reported as unknown.
                    for (Material mat : Material.values()){ 
                        if(mat.getId() == argid){
                        sender.sendMessage(ChatColor.GREEN + "[DropBlocker] You have stopped "+mat.name()+"("+argid+") from being dropped.");

                        List<Integer> list = getConfig().getIntegerList("blocked item id's");
                        // Appends without checking for an existing entry, so adding the same id
                        // twice stores it twice.
                        list.add(argid);
                        getConfig().set("blocked item id's", list);
                        this.saveConfig();

                        return true; }
                    }  sender.sendMessage(ChatColor.GREEN +"[DropBlocker] Unknown item id"); }  
            }
            
            if (args[0].equalsIgnoreCase("del")){
              if(sender.hasPermission("db.admin")){
                for (Material mat : Material.values()){ 
                    if(mat.getId() == argid){
                    // If the id is a number in the config, then remove the item, otherwise send a message saying its already allowed
                    if(getConfig().getIntegerList("blocked item id's").contains(argid)) 
                    {
                        sender.sendMessage(ChatColor.GREEN + "[DropBlocker] You have allowed "+mat.name()+"("+argid+") to be dropped.");

                        // The list is read again on each pass, and a-- rechecks the element that
                        // shifted into the removed slot, so every copy goes. For example, [5,7,5]
                        // with id 5 leaves [7].
                        for (int a = 0; a < getConfig().getIntegerList("blocked item id's").size(); a++) 
                        {
                            // The Integer from the list is unboxed here, so the comparison is by
                            // value.
                            if(getConfig().getIntegerList("blocked item id's").get(a) == argid){
                            List<Integer> newlist = getConfig().getIntegerList("blocked item id's");
                            newlist.remove(a);
                            getConfig().set("blocked item id's", newlist);
                            this.saveConfig();
                            a--; }
                        }
                        return true; 
                    }
                    else{ sender.sendMessage(ChatColor.GREEN +"[DropBlocker] "+mat.name()+"("+argid+") is already allowed to be dropped."); return true;}
                }}  sender.sendMessage(ChatColor.GREEN +"[DropBlocker] Unknown item id"); return true; }
              }
            }
            else{ sender.sendMessage(ChatColor.GREEN + "[DropBlocker] /cd add [itemid]");
                  sender.sendMessage(ChatColor.GREEN + "[DropBlocker] /cd del [itemid]");}
        // Returning true for any DropBlocker command stops Bukkit from also printing the
        // plugin.yml usage; other commands return false.
        return true;
        }
        return false;
    }
    
    @EventHandler 
    //This event happens every time someone dies
    public void death(final PlayerDeathEvent e) {
        final Player p = e.getEntity();
        if(p.hasPermission("db.override")) return;
        
        // Keeps only the non-blocked stacks, then replaces the event's drop list with them, so
        // blocked items are not dropped.
        List<ItemStack> drops = new ArrayList<ItemStack>();
        for(ItemStack drop: e.getDrops()) {
            if(!getConfig().getIntegerList("blocked item id's").contains(drop.getTypeId())) {
                drops.add(drop);
            }
        }
        e.getDrops().clear();
        e.getDrops().addAll(drops);

    }
    
    @EventHandler
    public void dropitem(PlayerDropItemEvent e) {
        Player p = e.getPlayer();
        if(p.hasPermission("db.override")) return;
         if(getConfig().getIntegerList("blocked item id's").contains(e.getItemDrop().getItemStack().getTypeId())){
            p.sendMessage(ChatColor.GREEN + "[DropBlocker] You are not permitted to drop this item.");
            // Cancelling the event leaves the item in the player's inventory.
            e.setCancelled(true);
        }
    }
    
}
