/*
 * Cycles through three raw audio resources looked up by name and returns their resource ids.
 * getNextMusic rebuilds the list on every call. Until getNextMusic has run, getPreMusic finds no
 * list and returns the fallback resource.
 */
package com.dorrobex.bookReader;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class MusicManger
{
	private static List<Integer> musicList;
	private static int musicIndex;
	/**
	 * musicIndex starts at 0 and is incremented before use, so the first call returns the musicTwo
	 * resource. Successive calls give indices 1, 2, 0, 1, and so on.
	 */
	public static int getNextMusic()
	{
		int musicTwo = UZResourcesIDFinder.getResRawID("yangguanghaian");
		int musicOne= UZResourcesIDFinder.getResRawID("yejiandebasailuona");
		int musicThree = UZResourcesIDFinder.getResRawID("yundanfengqing");
		musicList = new ArrayList<Integer>();
		musicList.add(musicOne);
		musicList.add(musicTwo);
		musicList.add(musicThree);
		musicIndex++;
		if (musicIndex >= musicList.size())
			musicIndex = 0;
		if(musicList==null||musicList.size()==0)
		return UZResourcesIDFinder.getResRawID("yangguanghaian");
		return musicList.get(musicIndex);
	}

	public static int getPreMusic()
	{
		musicIndex--;
		if (musicIndex < 0)
			musicIndex = musicList == null ? 0 : musicList.size() - 1;
		if(musicList==null||musicList.size()==0)
			return UZResourcesIDFinder.getResRawID("yangguanghaian");
		return musicList.get(musicIndex);
	}

}
