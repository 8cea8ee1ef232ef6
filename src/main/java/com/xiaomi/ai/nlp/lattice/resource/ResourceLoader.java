/*
 * Builds in-memory lookup tables of slot dictionary entries, each a JSON object with slot, token,
 * norm_token and optional meta. Entries arrive as a JsonArray or as one JSON object per line of a
 * stream, and each is checked for the three required keys. addResource then fans each entry out
 * into every index at once: resources per slot, a global and a per-slot token set, a per-slot
 * token/norm-token list, norm-token/slot pairs per surface token, and meta per slot and norm
 * token. Getters return the live internal collections, or a fresh empty one for an unknown key.
 */
package com.xiaomi.ai.nlp.lattice.resource;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lattice.util.GsonUtils;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceLoader {
	/**
	 * resources indexed by slot, ({token,norm_token})
	 */
	private Map<String, Set<Resource> > resourcesBySlot;
	/**
	 * Maps a surface token to the pairs it can stand for, with the norm token first and the slot
	 * second in each pair.
	 */
	private Map<String, Set<Pair<String, String> >> nTokenSlotsByToken;
	/**
	 * A later entry with the same slot and norm token replaces the earlier meta, and the stored
	 * value is null when that entry had no meta.
	 */
	private Map<SlotNormToken,JsonObject> metaBySlotNormToken;
	private Set<String> slots;
	/**
	 * Union of every token and norm token across all slots.
	 */
	private Set<String> dict;
	private Map<String, Set<String> > dictBySlot;
	/**
	 * Unlike the set-based indexes, this list keeps duplicates and load order.
	 */
	private Map<String, List<Pair<String,String> >> slot2TokenNToken;
	
	/**
	 * Composite map key whose equals and hashCode both cover slot and norm token and accept nulls.
	 * The setters change the hash, so a key must not be mutated once it is stored in a map.
	 */
	public class SlotNormToken{
        String slot;
        String normToken;

        SlotNormToken(String slot, String normToken)
        {
            this.slot = slot;
            this.normToken = normToken;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            SlotNormToken that = (SlotNormToken)o;

            if (slot != null ? !slot.equals(that.slot) : that.slot != null)
                return false;
            return !(normToken != null ? !normToken.equals(that.normToken) : that.normToken != null);

        }

        public String getNormToken()
        {
            return normToken;
        }

        public String getSlot()
        {
            return slot;
        }

        @Override
        public int hashCode()
        {
            int result = (slot != null ? slot.hashCode() : 0);
            result = 31 * result + (normToken != null ? normToken.hashCode() : 0);
            return result;
        }

        public void setNormToken(String normToken)
        {
            this.normToken = normToken;
        }

        public void setSlot(String slot)
        {
            this.slot = slot;
        }
    }
	
	/**
	 * One dictionary entry; equality includes meta, so the same token and norm token with
	 * different meta stay separate members of a slot's set.
	 */
	public class Resource{
		private String token;
		private String normToken;
		private JsonObject meta;
		/**
		 * Requires token and norm_token, which both loadResources overloads check first; meta
		 * stays null when absent.
		 */
		Resource(JsonObject info){
			token=info.get("token").getAsString();
			normToken=info.get("norm_token").getAsString();
			if(info.has("meta")){
				meta=info.get("meta").getAsJsonObject();
			}
		}
		public Resource(String token,String normToken,JsonObject meta){
			this.token=token;
			this.normToken=normToken;
			this.meta=meta;
		}
		
		public JsonObject getMeta(){return this.meta;}
		public String getNormToken(){return this.normToken;}
		public String getToken(){return this.token;}
		@Override
		public int hashCode()
		{
		    int result = token != null ? token.hashCode() : 0;
		    result = 31 * result + (normToken != null ? normToken.hashCode() : 0);
		    result = 31 * result + (meta != null ? meta.hashCode() : 0);
		    return result;
		}

		@Override
		public boolean equals(Object o)
		{
		    if (this == o)
		        return true;
		    if (o == null || getClass() != o.getClass())
		        return false;

		    Resource resource = (Resource)o;

		    if (token != null ? !token.equals(resource.token) : resource.token != null)
		        return false;
		    if (normToken != null ? !normToken.equals(resource.normToken) : resource.normToken != null)
		        return false;
		    return !(meta != null ? !meta.equals(resource.meta) : resource.meta != null);

		}

		public void setMeta(JsonObject meta)
		{
		    this.meta = meta;
		}

		public void setNormToken(String normToken)
		{
		    this.normToken = normToken;
		}

		public void setToken(String token)
		{
		    this.token = token;
		}
	}
	
	
	/**
	 * Starts with empty indexes; either loadResources overload can then add entries, and repeated
	 * loads accumulate.
	 */
	public ResourceLoader(){
		this.resourcesBySlot=new HashMap<String, Set<Resource> >();
		this.nTokenSlotsByToken=new HashMap<String, Set<Pair<String, String> > >();
		this.metaBySlotNormToken=new HashMap<SlotNormToken, JsonObject>();
		this.slots=new HashSet<String>();
		this.dict=new HashSet<String>();
		this.dictBySlot=new HashMap<String, Set<String> >();
		this.slot2TokenNToken=new HashMap<String,List<Pair<String,String> > >();
	}
	
	public ResourceLoader(InputStream inStream) throws IOException{
		this();
		loadResources(inStream);
	}
	
	/**
	 * The file stream is closed by loadResources when reading ends or fails.
	 */
	public ResourceLoader(String resourceFilePath) throws IOException{
		this(new FileInputStream(new File(resourceFilePath)));
	}
	
	/**
	 *  add a resource into dict. ("slot","token","norm_token", "meta":{"k":"v",...}). 
	 * @param resourceInfo
	 */
	private void addResource(JsonObject resourceInfo) {
		// Each call updates all indexes for the slot and creates the per-slot containers on first
		// use. Example: slot city, token bj, norm_token beijing adds bj and beijing to dict and to
		// the city set, appends (bj, beijing) to the city list, adds (beijing, city) under bj, and
		// sets the meta for (city, beijing).
		String slot=resourceInfo.get("slot").getAsString();
		if(!this.resourcesBySlot.containsKey(slot)){
			this.resourcesBySlot.put(slot, new HashSet<Resource>());
		}
		
		Resource resource = new Resource(resourceInfo);
		this.resourcesBySlot.get(slot).add(resource);
		
		this.slots.add(slot);
		this.dict.add(resource.getToken());
		this.dict.add(resource.getNormToken());
		
		if(!this.dictBySlot.containsKey(slot)){
			this.dictBySlot.put(slot, new HashSet<String>());
		}
		this.dictBySlot.get(slot).add(resource.getToken());
		this.dictBySlot.get(slot).add(resource.getNormToken());
		
		if(!this.slot2TokenNToken.containsKey(slot)) this.slot2TokenNToken.put(slot, new ArrayList<Pair<String,String> >());
		this.slot2TokenNToken.get(slot).add(Pair.of(resource.getToken(),resource.getNormToken()));
		
		String token = resource.getToken();
		if(!this.nTokenSlotsByToken.containsKey(token)){
			this.nTokenSlotsByToken.put(token, new HashSet<Pair<String,String> >());
		}
		this.nTokenSlotsByToken.get(token).add(Pair.of(resource.getNormToken(), slot));
		
		SlotNormToken key=new SlotNormToken(slot, resource.getNormToken());
		this.metaBySlotNormToken.put(key, resource.getMeta());
	}
	
	public Set<String> getDict(){
		return this.dict;
	}
	
	/**
	 * An unknown slot gives a new empty set that is not stored, so adding to it leaves the loader
	 * unchanged; getNTokenSlot and getResources behave the same way.
	 */
	public Set<String> getDict(String slot){
		if(dictBySlot.containsKey(slot)) return this.dictBySlot.get(slot);
		else return new HashSet<String>();
	}
	
	/**
	 * Returns an empty object only when no entry with this slot and norm token was loaded.
	 */
	public JsonObject getMetaInfo(String slot,String normToken){
		SlotNormToken key=new SlotNormToken(slot, normToken);
		if(this.metaBySlotNormToken.containsKey(key))
			return this.metaBySlotNormToken.get(key);
		else return new JsonObject();
	}
	
	public Set<Pair<String, String>> getNTokenSlot(String token){
		if(this.nTokenSlotsByToken.containsKey(token)) return this.nTokenSlotsByToken.get(token);
		else return new HashSet<Pair<String,String> >();
	}
	
	public Set<Resource> getResources(String slot){
		if(resourcesBySlot.containsKey(slot)) return resourcesBySlot.get(slot);
		else return new HashSet<Resource>();
	}
	
	public Map<String, List<Pair<String, String>>> getSlot2TokenNToken() {
		return this.slot2TokenNToken;
	}
	
	public Set<String> getSlots(){return this.slots;}
	
	/**
	 * Null or JSON null input is a no-op. Elements are validated one at a time, so a bad element
	 * throws after the earlier ones are already indexed, and a non-object element fails in
	 * getAsJsonObject.
	 */
	public void loadResources(JsonArray resourceInfo){
		if(resourceInfo==null||resourceInfo.isJsonNull()) return;
		for(int i=0;i<resourceInfo.size();++i){
			JsonObject resourceObj = resourceInfo.get(i).getAsJsonObject();
			if(!resourceObj.has("slot")||!resourceObj.has("token")||!resourceObj.has("norm_token")){
				throw new RuntimeException("resource loaded failed, info:"+resourceObj);
			}
			addResource(resourceObj);
		}
	}
	
	/**
	 * Reads one trimmed JSON object per line using the platform default charset, with the same key
	 * check per line. Earlier lines stay loaded if a later one fails, and the reader, and with it
	 * the stream, is closed in every case.
	 */
	public void loadResources(InputStream inStream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
		String line = null;
		try {
		while((line=br.readLine())!=null){
			JsonObject resourceObj = GsonUtils.getJsonParser().parse(line.trim()).getAsJsonObject();
			if(!resourceObj.has("slot")||!resourceObj.has("token")||!resourceObj.has("norm_token")){
				throw new RuntimeException("resource loaded failed, info:"+resourceObj);
			}
			addResource(resourceObj);
		}
		} finally {
			br.close();
		}
	}
	
	/**
	 * addResource appends to whatever map is set here, so later loads go into the replacement
	 * rather than the previous map.
	 */
	public void setSlot2TokenNToken(Map<String, List<Pair<String, String>>> slot2TokenNToken) {
		this.slot2TokenNToken = slot2TokenNToken;
	}
	
}
