/*
 * Keeps the resumable state of a download in a side file named after the target plus ".cfg": a
 * long total size, an int range count, then start, end and current offset for each range as three
 * longs. Load reads that file, or, when it is missing or unreadable, splits the size into 1 MB
 * ranges and writes a fresh one. It then opens the target file at full length. Range tasks call
 * WriteBA to write a buffer at the range start and rewrite that range's record, both under one
 * lock.
 */
package com.tortatix.mini.dl.mt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DLControlFile {
	 long _size = 0;
	 Vector<Range> _rv = new Vector<Range>();
	 RandomAccessFile _racf = null;
	 RandomAccessFile _raf = null;
	 Lock _lockWrite = new ReentrantLock();;
	 
	 public Vector<Range> get_rv()
	 {
		 return _rv;
	 }
	 
	 void Load(String local,long size)
	 {
		 boolean vaild = true;
		 File file = new File(local+".cfg");
		 if(file.exists())
		 {
			 FileInputStream fis = null;
			 DataInputStream dis = null;
			 try {
				 fis = new FileInputStream(file);
				 dis = new DataInputStream(fis);
				_size = dis.readLong();
				int length = dis.readInt();
				for(int i = 0; i<length; i++)
				{
					Range r = new Range();
					r._start = dis.readLong();
					r._end = dis.readLong();
					r._current = dis.readLong();
					_rv.add(r);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				vaild = false;
			}
			 finally{
				 if(dis!=null)
					try {
						dis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				 if(fis!=null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			 }
		 }else{
			 vaild=false;
		 }

		try {
			// Mode "rwd" writes content changes to the device synchronously, so each record update
			// is on disk when the call returns.
			_racf =new RandomAccessFile(local+".cfg", "rwd"); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		 if(!vaild)
		 {
			 // split the file into 1 MB ranges
			 _size = size;
			 _rv.clear();
			 long index = 0;
			 // Example: a size of 2,500,000 yields ranges 0–1048575, 1048576–2097151 and
			 // 2097152–2499999, each with current equal to start.
			 while(size-index>0)
			 {
				 Range r = new Range();
				 r._start = index;
				 r._end = index+(1024*1024)-1;
				 if(r._end>=size) r._end=size-1;
				 r._current=index;
				 index = r._end+1;
				 
				 _rv.add(r);
			 }
			 try {
				// The file holds 12 header bytes plus 24 per range; for three ranges it is 84
				// bytes.
				_racf.setLength(12+_rv.size()*(8+8+8));
				Save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }
		 // Orders ranges by start offset, and Save(Range) derives each record's position from this
		 // list order.
		 Collections.sort(_rv);
		 
		 try {
			_raf = new RandomAccessFile(local, "rwd");
			// The target is preallocated to full size so each range can be written at its own
			// offset in any order.
			_raf.setLength(_size);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }
	 void Save()
	 {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);	
		try {
			dos.writeLong(_size);
			dos.writeInt(_rv.size());
			for(Range r:_rv)
			{
				dos.writeLong(r._start);
				dos.writeLong(r._end);
				dos.writeLong(r._current);
			}
			dos.flush();
			dos.close();
			
			_racf.seek(0);
			_racf.write(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

	 }
	 void Save(Range r)
	 {

		 // Range does not override equals, so this finds the exact object held in _rv; for
		 // example, index 2 maps to byte offset 12 + 2*24 = 60.
		 int i = _rv.indexOf(r);
		 // header is size (long) + count (int), then three longs per range
		 i=8+4+i*(8+8+8);
		 try {
			_racf.seek(i);
			_racf.writeLong(r._start);
			_racf.writeLong(r._end);
			_racf.writeLong(r._current);
		} catch (Exception e) {
		}
	 }	 
	 void WriteBA(DLRange dlr,ByteArrayOutputStream baos)
	 {
		 
		 try {
			 _lockWrite.lock();
			// Seek and write share _raf, so the lock keeps another task from moving the file
			// pointer between this seek and write.
			_raf.seek(dlr._range._start);
			_raf.write(baos.toByteArray());
			Save(dlr._range);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			_lockWrite.unlock();
		}
	 }
}
