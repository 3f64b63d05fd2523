/*
 * Turns a recorded PCM file into an AMR file in two steps, PCM to WAV and then WAV to AMR, and
 * deletes the PCM and WAV once the AMR exists. Each path joins an AppConfig directory, the
 * PreferenceStore user id, an underscore and the given name. The PCM and WAV live in soundDir and
 * the AMR in saveDir, so all three methods must see the same user id to find each other's files.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.api.AppConfig;

import com.evrovan.upd.x1.media.PcmToWavConverter;
import com.evrovan.upd.x1.media.WavToAmrEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 音频转码工具
 * PCM -> WAV -> AMR
 */
public class AmrConverter
{

	/**
	 * 先转码，再删除原文件
	 */
	public static boolean convertAndClean(String fileName)
	{
		// false when PCM to WAV fails or when no AMR file results from the encode; the PCM and WAV
		// are then kept.
		boolean result = false;
		if (!convertPcmToWav(fileName))
		{// pcm 2 wav
			return result;
		}
		encodeWavToAmr(fileName);// wav 2 amr
		// Success is judged only by whether the AMR file exists. encodeWavToAmr deletes that file
		// on an IOException, which makes this method return false.
		String amrFileStr = AppConfig.saveDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".amr";
		if (!new File(amrFileStr).exists())
		{
			return result;
		}
		String pcmFileStr = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".pcm";
		String wavFileStr = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".wav";
		File pcmFile = new File(pcmFileStr);
		if (pcmFile.exists())
		{
			// The PCM and WAV are deleted once the AMR file exists.
			pcmFile.delete();
		}
		File wavFile = new File(wavFileStr);
		if (wavFile.exists())
		{
			wavFile.delete();
		}
		LogUtils.debug("delete", "转码成功delete pcm & wav");
		result = true;
		return result;
	}

	/**
	 * pcm 转 wav
	 */
	private static boolean convertPcmToWav(String fileName)
	{
		boolean result = false;
		PcmToWavConverter converter = new PcmToWavConverter();
		try
		{
			String pcmFileStr = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".pcm";
			String wavFileStr = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".wav";
			File pcmFile = new File(pcmFileStr);
			// A missing or zero-length PCM yields false without calling the converter, so
			// convertAndClean stops before any encoding.
			if (pcmFile.exists() && pcmFile.length() > 0)
			{
				converter.convert(pcmFileStr, wavFileStr);
				result = true;
			}
			else
			{
				LogUtils.info("pcm2wav # " + pcmFileStr);
				LogUtils.info("pcm2wav error," + pcmFile.exists() + " # " + pcmFile.length());
			}
		}
		catch (Exception e)
		{
			// Any exception from the converter is logged here and leaves result false.
			LogUtils.debug("SoundMeter", "pcm failed to convert into wav File:" + e.getMessage());
		}
		return result;
	}

	/**
	 * wav 转 amr
	 */
	private static void encodeWavToAmr(String fileName)
	{
		WavToAmrEncoder encoder = new WavToAmrEncoder();
		String wavFileStr = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".wav";
		String amrFileStr = AppConfig.saveDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".amr";
		File wavFile = new File(wavFileStr);
		File amrFile = new File(amrFileStr);
		try
		{
			// An old AMR with the same name is removed so the encode starts from a new file;
			// saveDir is created only when no such file exists.
			if (amrFile.exists())
			{
				amrFile.delete();
			}
			else
			{
				FileUtils.createDir(AppConfig.saveDir);
			}
			// The empty file exists from this point on, before the encoder writes to it.
			amrFile.createNewFile();// 创建amr文件
			encoder.encode(wavFile, amrFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// Removing the AMR on failure is how convertAndClean learns that the encode failed.
			amrFile.delete();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			amrFile.delete();
		}
	}

	public static boolean convert(String fileName)
	{
		// Returns true only when the AMR exists afterwards, with the PCM and WAV then removed.
		return convertAndClean(fileName);
	}
}
