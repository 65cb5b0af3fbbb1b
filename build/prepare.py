#!/usr/bin/env python3
"""Prepares the Android parts of the Maven build.

Maven can put no AAR on a class path, and javac and kotlinc each take one source tree, so this script, run by the
build before compiling:
- unpacks the classes (classes.jar and libs/*.jar) of every AAR in target/aar into target/aar-classes, and their
  resources into target/aar-res/<name>;
- copies the sources under src/main/java into target/src, leaving out the files the pom lists as left out and the
  R$*.java tables, whose numbers live in res/values/public.xml;
- runs build/aapt.py, which makes R for the app and its libraries and the resource table Robolectric reads.
Usage: prepare.py <basedir> <build dir> <left-out files, one a line>
"""
import os
import shutil
import subprocess
import sys
import zipfile

base = sys.argv[1]
target = sys.argv[2]
left_out = {l.strip() for l in sys.argv[3].splitlines() if l.strip()}
aars = os.path.join(target, "aar")
classes = os.path.join(target, "aar-classes")
res_root = os.path.join(target, "aar-res")

stamp = os.path.join(classes, ".unpacked")
unpacked = "\n".join(sorted(os.listdir(aars)))
if not os.path.exists(stamp) or open(stamp).read() != unpacked:
    shutil.rmtree(classes, ignore_errors=True)
    shutil.rmtree(res_root, ignore_errors=True)
    os.makedirs(classes)
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with zipfile.ZipFile(aar.open(entry)) as jar:
                        for member in jar.namelist():
                            if member.endswith((".class", ".kotlin_module")) or not (member.startswith("META-INF/") or member.endswith("/")):
                                jar.extract(member, classes)
                elif entry.startswith("res/") or entry == "AndroidManifest.xml":
                    aar.extract(entry, os.path.join(res_root, name[:-4]))
    with open(stamp, "w") as f:
        f.write(unpacked)

src = os.path.join(base, "src", "main", "java")
out = os.path.join(target, "src")
shutil.rmtree(out, ignore_errors=True)
for root, _, files in os.walk(src):
    for f in files:
        path = os.path.relpath(os.path.join(root, f), src)
        if path in left_out or f.startswith("R$"):
            continue
        os.makedirs(os.path.join(out, os.path.dirname(path)), exist_ok=True)
        shutil.copy2(os.path.join(src, path), os.path.join(out, path))
stubs = os.path.join(base, "stubs")
if os.path.isdir(stubs):
    shutil.copytree(stubs, out, dirs_exist_ok=True, ignore=shutil.ignore_patterns("*.md", "backend"))

aapt = os.path.join(base, "build", "aapt.py")
if os.path.exists(aapt):
    sys.exit(subprocess.call([sys.executable, aapt, base, target]))
