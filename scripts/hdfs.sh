#!/usr/bin/env bash
# Starts or stops a single-node HDFS from hadoop-core 1.0.4, with its data under target/hdfs, and
# copies a file into it: scripts/hdfs.sh start|stop|put LOCAL PATH
set -eu
cd "$(dirname "$0")/.."
run=target/hdfs
cp_() { echo "$run/conf:$(cat target/cp.txt)"; }
case "${1:-}" in
start)
  [ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
  mkdir -p "$run/conf"
  cat > "$run/conf/core-site.xml" <<XML
<?xml version="1.0"?>
<configuration>
  <property><name>fs.default.name</name><value>hdfs://127.0.0.1:9000</value></property>
  <property><name>hadoop.tmp.dir</name><value>$PWD/$run/tmp</value></property>
  <property><name>dfs.name.dir</name><value>$PWD/$run/name</value></property>
  <property><name>dfs.data.dir</name><value>$PWD/$run/data</value></property>
  <property><name>dfs.replication</name><value>1</value></property>
  <property><name>dfs.http.address</name><value>127.0.0.1:50070</value></property>
  <property><name>dfs.datanode.address</name><value>127.0.0.1:50010</value></property>
  <property><name>dfs.datanode.http.address</name><value>127.0.0.1:50075</value></property>
  <property><name>dfs.datanode.ipc.address</name><value>127.0.0.1:50020</value></property>
</configuration>
XML
  cp "$run/conf/core-site.xml" "$run/conf/hdfs-site.xml"  # dfs.* read after hdfs-default.xml
  [ -d "$run/name" ] || java -cp "$(cp_)" org.apache.hadoop.hdfs.server.namenode.NameNode -format \
    > "$run/format.log" 2>&1
  for d in NameNode DataNode; do
    p=org.apache.hadoop.hdfs.server.namenode; [ $d = DataNode ] && p=org.apache.hadoop.hdfs.server.datanode
    nohup java -cp "$(cp_)" $p.$d > "$run/$d.log" 2>&1 &
    echo $! > "$run/$d.pid"
  done
  for _ in $(seq 60); do
    java -cp "$(cp_)" org.apache.hadoop.hdfs.tools.DFSAdmin -report 2>/dev/null | grep -q "Datanodes available: 1" \
      && { echo "HDFS is up: hdfs://127.0.0.1:9000, settings in $PWD/$run/conf/core-site.xml"; exit 0; }
    sleep 1
  done
  echo "HDFS did not start, see $run/*.log"; exit 1 ;;
stop)
  for d in NameNode DataNode; do
    [ -f "$run/$d.pid" ] && kill "$(cat "$run/$d.pid")" 2>/dev/null || true
    rm -f "$run/$d.pid"
  done
  echo "HDFS stopped" ;;
put)
  java -cp "$(cp_)" org.apache.hadoop.fs.FsShell -mkdir "$(dirname "$3")" 2>/dev/null || true
  java -cp "$(cp_)" org.apache.hadoop.fs.FsShell -put "$2" "$3"
  java -cp "$(cp_)" org.apache.hadoop.fs.FsShell -ls "$3" ;;
*)
  echo "usage: $0 start|stop|put LOCAL PATH"; exit 2 ;;
esac
